/*
 * Creates threads named AssetPackBackgroundExecutor through the shared INSTANCE. The thread is
 * neither started nor configured here.
 */
package app.assetpack;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
   public static final BackgroundThreadFactory INSTANCE = new BackgroundThreadFactory();

   @Override
   public final Thread newThread(Runnable runnable) {
      return new Thread(runnable, "AssetPackBackgroundExecutor");
   }
}
