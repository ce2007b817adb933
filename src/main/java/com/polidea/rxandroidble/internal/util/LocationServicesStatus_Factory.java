/*
 * Builds a new LocationServicesStatus on every get() call from five injected providers, reading
 * each provider once per call. The two SDK levels and the wear flag are unboxed into primitives
 * before being passed to the constructor. No instance is cached. The static create() method wraps
 * the same five providers.
 */
package com.polidea.rxandroidble.internal.util;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationServicesStatus_Factory implements Factory<LocationServicesStatus> {
   private final Provider<CheckerLocationProvider> checkerLocationProvider;
   private final Provider<CheckerLocationPermission> checkerLocationPermissionProvider;
   /**
    * Both SDK values come as Integer, so a provider that returns null throws NullPointerException
    * when get() unboxes it.
    */
   private final Provider<Integer> deviceSdkProvider;
   private final Provider<Integer> targetSdkProvider;
   private final Provider<Boolean> isAndroidWearProvider;

   public LocationServicesStatus_Factory(Provider<CheckerLocationProvider> checkerLocationProvider, Provider<CheckerLocationPermission> checkerLocationPermissionProvider, Provider<Integer> deviceSdkProvider, Provider<Integer> targetSdkProvider, Provider<Boolean> isAndroidWearProvider) {
      // Each assert checks its provider only when assertions are enabled; otherwise a null
      // provider shows up as a NullPointerException in get().
      assert checkerLocationProvider != null;

      this.checkerLocationProvider = checkerLocationProvider;
      assert checkerLocationPermissionProvider != null;

      this.checkerLocationPermissionProvider = checkerLocationPermissionProvider;
      assert deviceSdkProvider != null;

      this.deviceSdkProvider = deviceSdkProvider;
      assert targetSdkProvider != null;

      this.targetSdkProvider = targetSdkProvider;
      assert isAndroidWearProvider != null;

      this.isAndroidWearProvider = isAndroidWearProvider;
   }

   @Override
   public LocationServicesStatus get() {
      // The arguments go in the order location checker, permission checker, device SDK, target
      // SDK, wear flag. Swapping the two int providers still compiles but silently exchanges the
      // device and target levels.
      return new LocationServicesStatus(this.checkerLocationProvider.get(), this.checkerLocationPermissionProvider.get(), this.deviceSdkProvider.get().intValue(), this.targetSdkProvider.get().intValue(), this.isAndroidWearProvider.get().booleanValue());
   }

   public static Factory<LocationServicesStatus> create(Provider<CheckerLocationProvider> checkerLocationProvider, Provider<CheckerLocationPermission> checkerLocationPermissionProvider, Provider<Integer> deviceSdkProvider, Provider<Integer> targetSdkProvider, Provider<Boolean> isAndroidWearProvider) {
      return new LocationServicesStatus_Factory(checkerLocationProvider, checkerLocationPermissionProvider, deviceSdkProvider, targetSdkProvider, isAndroidWearProvider);
   }
}
