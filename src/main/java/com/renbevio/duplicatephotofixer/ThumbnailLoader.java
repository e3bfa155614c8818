/*
 * Decodes an image file into a downsampled, grayscale, square thumbnail. extractThumbnail first
 * reads only the bounds, picks a sample size from the limits for the kind, decodes, turns the
 * pixels gray through a color matrix and scales the result to targetSize by targetSize.
 * SliderMenu.findTask is polled between steps, and a cancelled task or a failed decode returns
 * null.
 */
package com.renbevio.duplicatephotofixer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class ThumbnailLoader {
   /**
    * Each of R, G and B becomes 0.3R + 0.59G + 0.11B, and alpha is kept unchanged.
    */
   private static final float[] grayscaleMatrix = new float[]{0.3F, 0.59F, 0.11F, 0.0F, 0.0F, 0.3F, 0.59F, 0.11F, 0.0F, 0.0F, 0.3F, 0.59F, 0.11F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
   private SliderMenu menu;

   /**
    * The context must be a SliderMenu. Its findTask is polled so work can stop early.
    */
   public ThumbnailLoader(Context context) {
      this.menu = (SliderMenu)context;
   }

   /**
    * Returns a divisor from the bounds: lowerBound keeps the pixel count within maxNumOfPixels,
    * upperBound keeps both sides at least minSideLength, and -1 turns a limit off. For example,
    * 4000x3000 with 19200 and 96 gives lowerBound 25 and upperBound min(41, 31) = 31, so 31 is
    * returned.
    */
   private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
      double width = (double)options.outWidth;
      double height = (double)options.outHeight;
      int lowerBound;
      if(maxNumOfPixels == -1) {
         lowerBound = 1;
      } else {
         lowerBound = (int)Math.ceil(Math.sqrt(width * height / (double)maxNumOfPixels));
      }

      int upperBound;
      if(minSideLength == -1) {
         upperBound = 128;
      } else {
         double side = (double)minSideLength;
         upperBound = (int)Math.min(Math.floor(width / side), Math.floor(height / side));
      }

      if(upperBound < lowerBound) {
         return lowerBound;
      } else if(maxNumOfPixels == -1 && minSideLength == -1) {
         return 1;
      } else {
         // Otherwise upperBound is used whenever a side limit is set.
         return minSideLength == -1?lowerBound:upperBound;
      }
   }

   // Rounds the sample size up to a power of two, or to a multiple of 8 above 8
   private static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
      int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);
      int roundedSize;
      // For example, 31 becomes (31+7)/8*8 = 32, while 5 doubles up from 1 to 8.
      if(initialSize <= 8) {
         roundedSize = 1;

         while(roundedSize < initialSize) {
            roundedSize <<= 1;
         }
      } else {
         roundedSize = (initialSize + 7) / 8 * 8;
      }

      return roundedSize;
   }

   public Bitmap extractThumbnail(String path, ThumbnailKind kind) {
      // The defaults, 19200 pixels and side 96, apply to MICRO and NANO; MINI_KIND falls to the
      // default branch, which raises them to 196608 and 320 and keeps targetSize at 320.
      int maxNumOfPixels = 19200;
      int minSideLength = 96;
      int targetSize = 320;
      switch(kind) {
         case MICRO_KIND:
            targetSize = 96;
            break;
         case NANO_KIND:
            targetSize = 64;
            break;
         default:
            maxNumOfPixels = 196608;
            minSideLength = 320;
            break;
      }

      // Checked again before each costly step, so a cancelled scan stops without decoding.
      boolean cancelled = this.menu.findTask.isCancelled();
      FileInputStream stream = null;
      if(cancelled) {
         return null;
      }

      Bitmap bitmap = null;
      try {
         if(this.menu.findTask.isCancelled()) {
            return null;
         }

         // Closed in finally on every path, including the early null returns.
         stream = new FileInputStream(path);
         FileDescriptor fd = stream.getFD();
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inSampleSize = 1;
         // The bounds-only pass fills outWidth and outHeight without allocating pixels; a value of
         // -1 means the file could not be read as an image.
         options.inJustDecodeBounds = true;
         BitmapFactory.decodeFileDescriptor(fd, null, options);
         if(options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            return null;
         }

         options.inSampleSize = calculatePowerOfTwoSampleSize(options, minSideLength, maxNumOfPixels);
         options.inJustDecodeBounds = false;
         options.inDither = false;
         options.inMutable = true;
         options.inPreferredConfig = Bitmap.Config.ARGB_8888;
         if(this.menu.findTask.isCancelled()) {
            return null;
         }

         bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
         if(bitmap == null) {
            // The fallback decodes the full-size image by path, then crops and scales it to a
            // targetSize square.
            bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), targetSize, targetSize);
         }
      } catch (IOException e) {
         Log.e("ThumbnailExtractor", "", e);
      } catch (OutOfMemoryError e) {
         // Catching OutOfMemoryError lets an image that is too large yield null instead of ending
         // the thread.
         Log.e("ThumbnailExtractor", "Unable to decode file " + path + ". OutOfMemoryError.", e);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(stream != null) {
            try {
               stream.close();
            } catch (IOException e) {
               Log.e("ThumbnailExtractor", "", e);
            }
         }
      }

      if(bitmap == null) {
         return null;
      }

      // Converts the bitmap to grayscale in place. The fallback decode gives an immutable bitmap,
      // which a Canvas cannot draw into, so that one is copied first.
      if(!bitmap.isMutable()) {
         bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      }
      Canvas canvas = new Canvas(bitmap);
      Paint paint = new Paint();
      if(this.menu.findTask.isCancelled()) {
         return null;
      }
      paint.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
      // Draws the bitmap onto itself through the filter, so its pixels are replaced with gray
      // values.
      canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);

      try {
         Matrix matrix = new Matrix();
         float size = (float)targetSize;
         // FILL scales each axis separately, so a bitmap that is not square is stretched to a
         // targetSize square.
         matrix.setRectToRect(new RectF(0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight()), new RectF(0.0F, 0.0F, size, size), Matrix.ScaleToFit.FILL);
         if(this.menu.findTask.isCancelled()) {
            return null;
         }
         bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return bitmap;
   }
}
