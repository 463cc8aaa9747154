/*
 * Supplies an UnblockUserUseCase by passing a BlockedUsersRepository to
 * AppModule.provideBlockUserRequest. get() resolves the repository from its Provider on each call
 * and hands it to the static provide method.
 */
package app.di.factory;

import com.ralnoto.tracker.shared.features.blockedusers.BlockedUsersRepository;
import com.ralnoto.tracker.shared.features.block.UnblockUserUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NotificationFeatureFactory implements Factory<UnblockUserUseCase> {
  private final AppModule module;

  /**
   * A Provider rather than an instance, so the repository is obtained only when get() runs.
   */
  private final Provider<BlockedUsersRepository> statsProvider;

  public NotificationFeatureFactory(AppModule module,
      Provider<BlockedUsersRepository> statsProvider) {
    this.module = module;
    this.statsProvider = statsProvider;
  }

  public static NotificationFeatureFactory create(AppModule module,
      Provider<BlockedUsersRepository> statsProvider) {
    return new NotificationFeatureFactory(module, statsProvider);
  }

  public static UnblockUserUseCase provideNotificationFeature(AppModule module,
      BlockedUsersRepository stats) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideBlockUserRequest(stats));
  }

  @Override
  public UnblockUserUseCase get() {
    return provideNotificationFeature(module, statsProvider.get());
  }
}
