/*
 * Creates threads named UpdateListenerExecutor through the shared INSTANCE. The thread is neither
 * started nor configured here.
 */
package app.assetpack;

import java.util.concurrent.ThreadFactory;

public final class UpdateListenerThreadFactory implements ThreadFactory {
   public static final UpdateListenerThreadFactory INSTANCE = new UpdateListenerThreadFactory();

   @Override
   public final Thread newThread(Runnable runnable) {
      return new Thread(runnable, "UpdateListenerExecutor");
   }
}
