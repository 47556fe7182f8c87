package com.tencent.ttpic.module.editor.state;

public class FaceBeautyState extends com.tencent.ttpic.module.editor.filter.Brush {
}
