/*
 * Task that opens MainActivity from the splash screen and finishes the splash activity, so it
 * leaves the back stack.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Intent;

class SplashRunnable implements Runnable {

	final Splash splash;

	SplashRunnable(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
    	Intent i = new Intent(splash, MainActivity.class);

    	splash.startActivity(i);
        splash.finish();
    }
}
