package com.tencent.ttpic.module.cosmetics;

class CosmeticsAnimatorListener implements com.a.a.b {
    final CosmeticsActivity activity;

    CosmeticsAnimatorListener(CosmeticsActivity cosmeticsActivity) {
        this.activity = cosmeticsActivity;
    }

    /**
     * a clears hasFace, so tab buttons are refused until b sets it again. b also clears
     * isAdjustExpanded.
     */
    @Override
    public void a(com.a.a.a animator) {
        this.activity.hasFace = false;
    }

    @Override
    public void b(com.a.a.a animator) {
        this.activity.hasFace = true;
        this.activity.isAdjustExpanded = false;
    }

    @Override
    public void c(com.a.a.a animator) {
    }

    @Override
    public void d(com.a.a.a animator) {
    }
}
