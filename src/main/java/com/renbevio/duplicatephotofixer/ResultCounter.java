/*
 * Hashes one image through DuplicateScanner.computeHash and tallies the outcome on the scanner: a
 * non-null hash increments cachedCount, and null increments unusedCount.
 */
package com.renbevio.duplicatephotofixer;

public class ResultCounter implements Runnable
{
    final DuplicateScanner owner;
    private int index;
    private String path;
    private long size;

    public ResultCounter(DuplicateScanner scanner, int index, long size, String path)
    {
        this.owner = scanner;
        this.index = index;
        this.size = size;
        this.path = path;
    }

    public void run()
    {
        byte[] hash = this.owner.computeHash(this.index, this.path, this.size, 4, 4);

        if(hash != null)
        {
            this.owner.cachedCount.incrementAndGet();
        }
        else
        {
            this.owner.unusedCount.incrementAndGet();
        }
    }
}
