/*
 * Runnable that shows scan progress as "current/total" in the host's processingText view, skipping
 * some steps.
 */
package com.renbevio.duplicatephotofixer;

class ProgressTextUpdater implements Runnable {
    final FindDuplicatesTask owner;
    final int current;
    final int total;

    ProgressTextUpdater(FindDuplicatesTask owner, int current, int total) {
        this.owner = owner;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        // Steps with remainder 1 modulo 9 are not drawn; for example, 10 of 50 leaves the previous
        // text showing.
        if (current % 9 == 1) {
            return;
        }
        try {
            Thread.sleep(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            // Any exception from updating the view is printed and not passed on to the caller.
            owner.host.processingText.setText(String.valueOf(current + "/" + total));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
