/*
 * Redraws the spring lines from the range cached on the action, so rangeX and rangeY must already
 * be set.
 */
package com.tencent.ttpic.module.editor.actions.beauty;

class SpringRangeTask implements Runnable {
    final SpringMorphAction action;

    SpringRangeTask(SpringMorphAction springMorphAction) {
        this.action = springMorphAction;
    }

    @Override
    public void run() {
        this.action.springView.updateSpringLines(this.action.rangeX, this.action.rangeY);
    }
}
