/*
 * Runnable that asks AdHelper to show an interstitial ad for the SliderMenu activity if one is
 * ready.
 */
package com.renbevio.duplicatephotofixer;

class MenuRefresher implements Runnable {
    final SliderMenu menu;

    MenuRefresher(SliderMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        AdHelper.showInterstitialIfReady(menu);
    }
}
