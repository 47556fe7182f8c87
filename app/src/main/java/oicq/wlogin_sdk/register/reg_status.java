/*
 * Holds registration state. The static fields are shared by every instance; STATIC_KEY is the key
 * reg_request_get_account falls back to when no token is given. Instance fields default to empty
 * arrays or strings and role to 95, and the unassigned arrays stay null.
 */
package oicq.wlogin_sdk.register;

public class reg_status {
    public static long msalt = 0;
    public static String STATIC_KEY = "REPLACE_WITH_KEY";
    public static boolean isSmslogin = false;
    public static String mpasswd = "";
    public long appid;
    public byte[] contactssig;
    public byte[] msgchk;
    public int next_check_time;
    public int sec_ctrl_code;
    public long subappid;
    public byte[] supersig;
    public int telnum_verify_result;
    public int total_time_out;
    public long uin;
    public String name = "";
    public String mobile = "";
    public byte[] token = new byte[0];
    public byte[] promptinfo = new byte[0];
    public int role = 95;
    public byte[] url;
    public byte[] tel = new byte[0];
    public byte[] return_msg = new byte[0];
    public byte[] recvnum = new byte[0];
    public byte[] sendmsg = new byte[0];
}
