/*
 * Runnable that writes one counter value into the host's calculatingText view, skipping some
 * values.
 */
package com.renbevio.duplicatephotofixer;

class ProgressCountUpdater implements Runnable {
    final FindDuplicatesTask owner;
    final int value;

    ProgressCountUpdater(FindDuplicatesTask owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        // Values whose remainder modulo 9 is 1, such as 1, 10 or 19, leave the text unchanged.
        if (value % 9 == 1) {
            return;
        }
        owner.host.calculatingText.setText(String.valueOf(value));
    }
}
