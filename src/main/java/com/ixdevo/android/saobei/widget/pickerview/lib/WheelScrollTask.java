/*
 * Runs as a repeating timer task that slows a fling on the wheel. Each run moves the wheel's
 * scroll offset by a tenth of the remaining velocity, posts message 1000 to the wheel's handler,
 * and reduces the velocity by that step. When the velocity's magnitude is 1 or less, or a
 * non-looping wheel would reach its first or last item, it stops scrolling and posts message 3000
 * instead.
 */
package com.ixdevo.android.saobei.widget.pickerview.lib;

import java.util.TimerTask;

final class WheelScrollTask extends TimerTask {
    final WheelView wheelView;

    int velocity;

    int step;

    int startVelocity;

    WheelScrollTask(WheelView wheelView, int startVelocity) {
        this.wheelView = wheelView;
        // Integer.MAX_VALUE marks that no run has happened yet, so the first run loads
        // startVelocity.
        this.velocity = Integer.MAX_VALUE;
        this.step = 0;
        this.startVelocity = startVelocity;
    }

    @Override
    public final void run() {
        if (this.velocity == Integer.MAX_VALUE) {
            this.velocity = this.startVelocity;
        }
        // The step is a tenth of the velocity, with a minimum of 1 in the velocity's direction:
        // 250 gives 25, while 7 gives 0 and is forced to 1.
        this.step = (int) ((float) this.velocity * 0.1F);
        if (this.step == 0) {
            if (this.velocity < 0) {
                this.step = -1;
            } else {
                this.step = 1;
            }
        }
        if (Math.abs(this.velocity) <= 1) {
            this.wheelView.stopScrolling();
            this.wheelView.handler.sendEmptyMessage(3000);
            return;
        }
        this.wheelView.totalScrollY = this.wheelView.totalScrollY + this.step;
        if (!this.wheelView.isLoop) {
            float itemHeight = this.wheelView.itemHeight;
            float top = (float) (-this.wheelView.initPosition) * itemHeight;
            float bottom = (float) (this.wheelView.getItemsCount() - 1 - this.wheelView.initPosition) * itemHeight;
            // The limits are the offsets of the first and last item relative to initPosition.
            // Reaching either one undoes this step before stopping, so the offset stays inside
            // them.
            if (this.wheelView.totalScrollY <= top || this.wheelView.totalScrollY >= bottom) {
                this.wheelView.totalScrollY = this.wheelView.totalScrollY - this.step;
                this.wheelView.stopScrolling();
                this.wheelView.handler.sendEmptyMessage(3000);
                return;
            }
        }
        this.wheelView.handler.sendEmptyMessage(1000);
        this.velocity = this.velocity - this.step;
    }
}
