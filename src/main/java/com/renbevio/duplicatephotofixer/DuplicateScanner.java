/*
 * Finds groups of near-duplicate images. findDuplicates gives every file a bit hash, either read
 * from the cache database or built by computeHash from a nano thumbnail, and then groupAllHashes
 * places images greedily into groups whose members all differ from each other in at most
 * DISTANCE_THRESHOLD bits. findDuplicates must run first, because it fills hashes and converts the
 * packed bytes into the longs that similarity compares. Pool threads and the scanning thread write
 * hashes, computedHashes and the counters at the same time. Progress and cancellation go through
 * the activity's findTask.
 */
package com.renbevio.duplicatephotofixer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("UseSparseArrays")
public class DuplicateScanner {
    // SECTOR: variables
    public int HASH_BITS = 4096;
    /**
     * Largest Hamming distance that still counts as a match: (4096 - 573) / 4096 is about 0.8601,
     * just over the 0.86 cutoff in assignToGroup, while 574 differing bits would give 0.8599.
     */
    public long DISTANCE_THRESHOLD = 573;

    /**
     * Counters are bumped from worker threads as well as from the scanning thread, so they are
     * atomic.
     */
    public final AtomicInteger failedCount = new AtomicInteger(), processedCount = new AtomicInteger(),
            cachedCount = new AtomicInteger(), unusedCount = new AtomicInteger();
    /**
     * Maps image id to item for every hash found so far, cached or computed; pool threads write it
     * and grouping reads it.
     */
    public Map<Integer, ImageItem> hashes = new ConcurrentHashMap<>();
    /**
     * Stays null until groupAllHashes builds it.
     */
    public List<DuplicateGroup> groups = null;

    SliderMenu activity = null;
    ThumbnailLoader thumbnailLoader = null;
    private final AtomicInteger progress = new AtomicInteger();
    /**
     * Maps file path to the hash bytes loaded from the cache; a path found here is not hashed
     * again.
     */
    HashMap hashBytes = null;
    /**
     * Paths that had cache rows, passed to insertExifInfo with each batch.
     */
    HashMap paths = null;
    /**
     * Path-to-file map of the batch being built in findDuplicates.
     */
    HashMap chunk = null;
    /**
     * Items added since the last cache write; cleared after each batch is persisted.
     */
    Map computedHashes = null;

    /**
     * The Context must be the SliderMenu activity: the cast fails otherwise, and its cacheHelper
     * and findTask are used throughout.
     */
    public DuplicateScanner(Context c) {
        activity = (SliderMenu) c;
        thumbnailLoader = new ThumbnailLoader(c);
        progress.set(0);
        hashBytes = new HashMap();
        paths = new HashMap();
        chunk = new HashMap();
        computedHashes = new ConcurrentHashMap();

    }

    /**
     * Counts set bits by parallel sums: pairs, nibbles and bytes are summed in place, then the
     * byte sums are folded together. The result is at most 64, so the low seven bits hold it; for
     * example, 0xFF gives 8.
     */
    public static long bitCount(long x) {
        x = x - ((x >>> 1) & 0x5555555555555555L);
        x = (x & 0x3333333333333333L) + ((x >>> 2) & 0x3333333333333333L);
        x = (x + (x >>> 4)) & 0x0f0f0f0f0f0f0f0fL;
        x = x + (x >>> 8);
        x = x + (x >>> 16);
        x = x + (x >>> 32);
        return x & 0x7f;
    }

    /**
     * Fills hashBytes and paths from the cache. The duplicate query runs only when the hash table
     * has rows, and the helper is closed on every path.
     */
    private void loadCachedHashes() {
        int i = 0;
        this.activity.cacheHelper.open();
        Cursor cached = this.activity.cacheHelper.getHashes();
        int cachedRows = cached.getCount();
        cached.close();
        if (cachedRows > 0) {
            Cursor c = null;
            try {
                c = this.activity.cacheHelper.queryDuplicates();
                if (c.getCount() > 0) {
                    for (i = 0; i < c.getCount(); ++i) {
                        c.moveToPosition(i);
                        try {
                            String filepath = c.getString(1);
                            paths.put(filepath, filepath);
                            // Column 14 is preferred and column 16 is the fallback. A row with
                            // neither stays in paths but gets no hash, so that file is hashed
                            // again.
                            if (c.getBlob(14) != null)
                                hashBytes.put(filepath, c.getBlob(14));
                            else if (c.getBlob(16) != null)
                                hashBytes.put(filepath, c.getBlob(16));
                        } catch (Throwable th) {
                            throw th;
                        }
                    }
                }
            } finally {
                c.close();
                this.activity.cacheHelper.close();
            }
        } else {
            this.activity.cacheHelper.close();
        }
    }

    /**
     * Returns the unpacked 4096-entry array of 0s and 1s, or null when no thumbnail exists or the
     * task is cancelled. It stores the packed 512-byte form in hashes and computedHashes under
     * index.
     */
    public byte[] computeHash(int index, String path, long Size, int gridH, int gridW) {
        ImageItem ii;
        // Load The Nano-Thumbnail Bitmap
        Bitmap bmp = null;
        byte[] hash = null;
        try {
            bmp = thumbnailLoader.extractThumbnail(path, ThumbnailKind.NANO_KIND);
            if (bmp != null) {
                this.processedCount.incrementAndGet();
                if (activity.findTask.isCancelled()) {
                    return null;
                }
                // We have a NanoThumbnail Bitmap
                // Compute a 4096-bit (512 byte) hash
                int w = bmp.getWidth();
                int h = bmp.getHeight();
                // Fixed at 4096 grey values, so gridH*dx times gridW*dy must not exceed it, or the
                // write overflows and the exception counts as a failure. A 64x64 thumbnail with an
                // 8x8 grid fills it exactly.
                int[] pixels = new int[4096];
                int x1 = 0;
                int[] pixels_avgs = new int[(gridW * gridH)];
                // Despite the names, dx is the cell height in rows and dy is the cell width. Edge
                // pixels past gridH*dx or gridW*dy are ignored, and a thumbnail smaller than the
                // grid gives zero-size cells and a division by zero in the average.
                int dx = h / gridH;
                int dy = w / gridW;
                int c = 0;
                for (int j = 0; j < gridH; j++) {
                    for (int i = 0; i < gridW; i++) {
                        if (activity.findTask.isCancelled()) {
                            return null;
                        }
                        int x,y;
                        int u = 0;
                        int n = 0;
                        // Pixels are stored cell by cell, row by row within a cell, so pixels[x1]
                        // lines up with the second pass below, which walks the same order.
                        for (y = dx * j; y <= ((j + 1) * dx) - 1; y++) {
                            for (x = dy * i; x <= ((i + 1) * dy) - 1; x++) {
                                n++;
                                int px = bmp.getPixel(x, y);
                                int r = (px >> 16) & 255;
                                int g = (px >> 8) & 255;
                                int b = px & 255;
                                // The grey level is the plain mean of the three channels; alpha is
                                // ignored.
                                int T = (r + g + b) / 3;
                                pixels[x1] = T;
                                u += T;
                                x1++;
                            }
                        }
                        if (activity.findTask.isCancelled()) {
                            return null;
                        }
                        pixels_avgs[c] = u / n;
                        c++;
                    }
                }
                hash = new byte[4096];
                int x2 = 0;
                int i2 = 0;
                for (int j2 = 0; j2 < gridH; j2++) {
                    for (int i3 = 0; i3 < gridW; i3++) {
                        if (activity.findTask.isCancelled()) {
                            return null;
                        }
                        for (int y2 = dx * j2; y2 <= ((j2 + 1) * dx) - 1; y2++) {
                            int x = dy * i3;
                            while (true) {
                                int x3 = x;
                                if (x3 > ((i3 + 1) * dy) - 1) {
                                    break;
                                }
                                if (activity.findTask.isCancelled()) {
                                    return null;
                                }
                                // Each bit says whether a pixel is brighter than its own cell's
                                // average, so i2 must advance once per cell exactly as c did.
                                if (pixels[x2] > pixels_avgs[i2]) {
                                    hash[x2] = (byte) 1;
                                } else {
                                    hash[x2] = (byte) 0;
                                }
                                x2++;
                                x = x3 + 1;
                            }
                        }
                        i2++;
                    }
                }
                ii = new ImageItem();
                ii.path = path;
                ii.size = Size;
                ii.id = index;
                ii.hash = new byte[512];
                c=0;
                int b2 = 0;
                // Packs eight flags per byte, most significant bit first: flags 1,0,0,0,0,0,0,1
                // become 0x81 in ii.hash[0].
                for (int i = 0; i < 4096; i++) {
                    if (hash[i] == (byte) 1) {
                        ii.hash[b2] = (byte) (ii.hash[b2] | ((byte) (1 << (7 - c))));
                    }
                    ++c;
                    if (c == 8) {
                        b2++;
                        c = 0;
                    }
                }
                // Add the computedhash to the global storage (hashability)
                hashes.put(index, ii);
                computedHashes.put(index, ii);
            } else {
                this.failedCount.incrementAndGet();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            this.failedCount.incrementAndGet();
        } finally {
            // Runs for every call, including cancelled and failed ones, so progress counts files
            // attempted. It also releases the thumbnail's memory.
            activity.findTask.updateProgress(this.progress.incrementAndGet());
            if (bmp != null) {
                bmp.recycle();
            }
        }
        return hash;
    }

    /**
     * Hashes every file of files (path key to File value) in batches, persisting each batch before
     * the next, then builds the long form that similarity uses.
     */
    public void findDuplicates(int chunkSize, HashMap files) {
        int i = 0;
        HashMap submap = null;
        ArrayList<HashMap> masterList = null;
        ArrayList<HashMap> chunkList = null;
        ExecutorService threadPool;
        try {
            this.loadCachedHashes();
            masterList = new ArrayList<HashMap>();
            chunkList = new ArrayList<HashMap>();
            this.hashes = new ConcurrentHashMap<>();
            submap = new HashMap();
            int iteration = 0, iterator = 0;
            // submap keys files by a running 1-based id, which becomes the ImageItem id; chunk
            // keeps the original keys for the cache write.
            for (String key : (Set<String>) files.keySet()) {
                if (activity.findTask.isCancelled()) {
                    return;
                }
                iterator++;
                submap.put(iterator, files.get(key));
                chunk.put(key, files.get(key));
                // The first flush happens after 1001 files: iteration counts 1..1000 over files
                // 1..1000, and file 1001 triggers the copy and reset. Later batches follow the
                // same pattern.
                if (iteration > 0 && iteration % 1000 == 0) {
                    chunkList.add(new HashMap(chunk));
                    masterList.add(new HashMap(submap));
                    submap.clear();
                    chunk.clear();
                    iteration = 0;
                } else {
                    iteration++;
                }
            }
            // The leftover batch is kept when its size is at most chunkSize. With no files at all,
            // one empty batch is still processed.
            if (iteration <= chunkSize) {
                chunkList.add(new HashMap(chunk));
                masterList.add(new HashMap(submap));
            }
            chunk.clear();
            chunk = null;
            submap.clear();
            submap = null;
            while (i < masterList.size()) {
                // A fresh pool is created per batch, since an executor that has been shut down
                // cannot be reused.
                threadPool = Executors.newFixedThreadPool(Math.max(getThreadCount(), 1));
                if (submap != null) {
                    submap.clear();
                    submap = null;
                }
                submap = masterList.get(i);
                for (int key2 : (Set<Integer>) submap.keySet()) {
                    if (activity.findTask.isCancelled()) {
                        threadPool.shutdownNow();
                        return;
                    }
                    // Cache hits become items on this thread and also go into computedHashes, so
                    // they are written again with the batch.
                    if (hashBytes.containsKey(((File) submap.get(key2)).getAbsolutePath())) {
                        ImageItem im;
                        try {
                            im = new ImageItem();
                            im.hash = (byte[]) hashBytes.get(((File) submap.get(key2)).getAbsolutePath());
                            im.path = ((File) submap.get(key2)).getAbsolutePath();
                            im.size = ((File) submap.get(key2)).length();
                            im.id = key2;
                            hashes.put(key2, im);
                            computedHashes.put(key2, im);
                            cachedCount.incrementAndGet();
                        } catch (Throwable th) {
                            throw th;
                        }
                    } else {
                        threadPool.execute(new ResultCounter(this, key2, ((File) submap.get(key2)).length(), ((File) submap.get(key2)).getAbsolutePath()));
                    }
                }
                // Waiting without a limit ensures every task of the batch has finished before its
                // results are written and computedHashes is cleared.
                threadPool.shutdown();
                try {
                    threadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (activity.findTask.isCancelled()) {
                        return;
                    }
                }
                // Persists this batch's file info and new hashes. Clearing computedHashes
                // afterwards limits the next write to the next batch.
                this.activity.cacheHelper.open();
                this.activity.cacheHelper.insertExifInfo(chunkList.get(i), paths);
                this.activity.cacheHelper.insertHashes(computedHashes, hashBytes);
                this.activity.cacheHelper.close();
                computedHashes.clear();
                i++;
            }
            for (Integer hkey : (Set<Integer>) this.hashes.keySet()) {
                try {

                    // Bytes are read as big-endian longs, so byte 0 is the top byte of ids[0] and
                    // the bit order matches the packing in computeHash; 512 bytes give (512 + 7) /
                    // 8 = 64 longs. A length not divisible by 8 makes the last read throw, and
                    // that exception is only printed.
                    int intsLength = (((ImageItem) this.hashes.get(hkey)).hash.length + 7) / 8;
                    ((ImageItem) this.hashes.get(hkey)).ids = new long[intsLength];
                    ByteBuffer bb = null;
                    i = 0;
                    bb = ByteBuffer.wrap(((ImageItem) this.hashes.get(hkey)).hash);
                    int j = 0;
                    while (j < intsLength) {
                        ((ImageItem) this.hashes.get(hkey)).ids[j] = bb.getLong(i);
                        j++;
                        i += 8;
                    }
                    bb.clear();
                    bb = null;
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Clear the HashMaps to find more space; they are still null when loading the cache threw
            if (submap != null) submap.clear();
            if (masterList != null) masterList.clear();
            if (chunkList != null) chunkList.clear();
        }
    }

    /**
     * Rebuilds groups from scratch, placing each hash in turn. The outcome depends on the map's
     * iteration order, because earlier images found the groups that later ones must fit.
     */
    public void groupAllHashes() {
        this.progress.set(0);
        int count = 0;
        this.groups = null;
        this.groups = new ArrayList<>();
        for (Integer intValue : (Set<Integer>) this.hashes.keySet()) {
            count++;
            assignToGroup(intValue);
            this.activity.findTask.updateGroupProgress(count, this.hashes.size());
        }
    }

    /**
     * Hamming similarity of two items' long hashes, from 0 to 1. It returns 0.7, below the 0.86
     * group cutoff, when ids are missing or the distance passes DISTANCE_THRESHOLD. Exceptions,
     * such as an unknown id or a shorter second array, yield 0.
     */
    float similarity(int g1, int g2) {
        float ratio = 0.0f;
        long dissum = 0;
        try {
            ImageItem ii1 = (ImageItem) this.hashes.get(g1);
            ImageItem ii2 = (ImageItem) this.hashes.get(g2);
            if (ii1.ids == null || ii2.ids == null) {
                return 0.7f;
            }

            // Diff vector between hashes
            for (int i = 0; i < ii1.ids.length; i++) {
                if (activity.findTask.isCancelled()) {
                    return 0;
                }
                // XOR leaves a 1 where the bits differ; stopping once the running sum exceeds the
                // threshold skips the remaining longs.
                long x = ii1.ids[i] ^ ii2.ids[i];
                dissum += bitCount(x);
                if (dissum > DISTANCE_THRESHOLD) {
                    return 0.7f;
                }
            }
            ratio = ((float) (this.HASH_BITS - dissum)) / ((float) this.HASH_BITS);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ratio;
    }

    /**
     * Puts the image in the first group whose every member scores at least 0.86 against it, and
     * otherwise starts a new group.
     */
    void assignToGroup(int imageHashId) {
        boolean assigned = false;
        for (Object group : this.groups) {
            DuplicateGroup dg = (DuplicateGroup) group;
            // if this group has a surely duplicate image, check this hashid will fit into the clique or not
            if (activity.findTask.isCancelled()) {
                return;
            }
            try {
                float maxclique_similarity = 0.0f;
                int assignedToHash = 0;
                if (activity.findTask.isCancelled()) {
                    return;
                }
                // Look for the highest maximum similarity to put in group; every member has to be similar enough
                for (Object member : dg.members) {
                    int dh = (Integer) member;
                    float s = similarity(imageHashId, dh);
                    // A single member below 0.86 rejects the whole group, so each group stays a
                    // clique of mutually similar images.
                    if (s >= 0.86f) {
                        assigned = true;
                        if (s > maxclique_similarity) {
                            maxclique_similarity = s;
                            assignedToHash = dh;
                        }
                    } else {
                        assigned = false;
                        break;
                    }
                }
                if (assigned) {
                    // A lone member has no partner yet, so it is linked back to the newcomer.
                    if (dg.members.size() == 1) {
                        // establish this group member as auto group assigned
                        ((ImageItem) this.hashes.get(assignedToHash)).similarity = maxclique_similarity;
                        ((ImageItem) this.hashes.get(assignedToHash)).groupIndex = imageHashId;
                    }
                    ((ImageItem) this.hashes.get(imageHashId)).similarity = maxclique_similarity;
                    ((ImageItem) this.hashes.get(imageHashId)).groupIndex = assignedToHash;

                    // The matched member switches its link to the newcomer when this score beats
                    // its recorded one.
                    if (((ImageItem) this.hashes.get(assignedToHash)).similarity < maxclique_similarity) {
                        ((ImageItem) this.hashes.get(assignedToHash)).similarity = maxclique_similarity;
                        ((ImageItem) this.hashes.get(assignedToHash)).groupIndex = imageHashId;
                    }
                    ((ImageItem) this.hashes.get(imageHashId)).info = dg;
                    dg.members.add(imageHashId);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (activity.findTask.isCancelled() || assigned) {
            return;
        }

        //else create a new group for this image hash
        try {
            ((ImageItem) this.hashes.get(imageHashId)).groupIndex = imageHashId;
            ((ImageItem) this.hashes.get(imageHashId)).similarity = 1.0f;
            // The image that starts a group links to itself with similarity 1.0, as set just
            // above.
            DuplicateGroup newGroup = new DuplicateGroup();
            newGroup.members.add(imageHashId);
            ((ImageItem) this.hashes.get(imageHashId)).info = newGroup;
            this.groups.add(newGroup);
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * One fewer than the processor count, but at least one: 8 cores give 7 threads, and 1 core
     * gives 1.
     */
    public int getThreadCount() {
        return Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
    }

}
