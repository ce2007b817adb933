/*
 * Supplies a TimeoutConfiguration to the Dagger graph by taking a Scheduler from its provider on
 * each get() call and passing it to DeviceModule.providesOperationTimeoutConf.
 */
package com.polidea.rxandroidble.internal;

import com.polidea.rxandroidble.internal.operations.TimeoutConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import rx.Scheduler;

public final class DeviceModule_ProvidesOperationTimeoutConfFactory implements Factory<TimeoutConfiguration> {
   private final Provider<Scheduler> timeoutSchedulerProvider;

   public DeviceModule_ProvidesOperationTimeoutConfFactory(Provider<Scheduler> provider) {
      // The assert runs only when assertions are enabled, so otherwise a null provider fails later
      // inside get().
      assert provider != null;
      this.timeoutSchedulerProvider = provider;
   }

   @Override
   public TimeoutConfiguration get() {
      // A null configuration from the module method throws NullPointerException with this message
      // instead of being handed to the caller.
      return Preconditions.checkNotNull(DeviceModule.providesOperationTimeoutConf(this.timeoutSchedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
   }

   public static Factory<TimeoutConfiguration> create(Provider<Scheduler> provider) {
      return new DeviceModule_ProvidesOperationTimeoutConfFactory(provider);
   }

   /**
    * Calls the module method directly, without the null check that get() applies.
    */
   public static TimeoutConfiguration proxyProvidesOperationTimeoutConf(Scheduler scheduler) {
      return DeviceModule.providesOperationTimeoutConf(scheduler);
   }
}
