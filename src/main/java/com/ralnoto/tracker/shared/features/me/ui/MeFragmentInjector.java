/*
 * Supplies a MePageViewModel with its collaborators through ten static setters. Each setter writes
 * one distinct field of the passed instance, so the setters can be called in any order. The view
 * model sees a dependency only after its setter has run. The setters do no checks: a null argument
 * stores null, and calling a setter again replaces the earlier value.
 */
package com.ralnoto.tracker.shared.features.me.ui;

import android.content.Intent;

import app.avatar.domain.UpdateAvatarHrefUseCase;
import app.domain.usecase.PageSectionsUseCase;

import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageCompletedUseCase;
import com.ralnoto.tracker.shared.features.messages.section.domain.usecase.SetMessageSeenUseCase;
import com.ralnoto.tracker.shared.features.whatsnext.catalog.WhatsNextRepositoryFacade;
import com.ralnoto.tracker.shared.features.wheel.domain.WheelFoldingUseCase;
import com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessagesInteractor;

public final class MeFragmentInjector {
  /**
   * Assigns the field directly from this class, so buildMePageUseCase and the other target fields
   * cannot be private in MePageViewModel.
   */
  public static void injectBuildMePageUseCase(MePageViewModel instance,
      PageSectionsUseCase buildMePageUseCase) {
    instance.buildMePageUseCase = buildMePageUseCase;
  }

  /**
   * The Intent reference is stored as given, so later changes to that same Intent object show
   * through the view model's field.
   */
  public static void injectIntent(MePageViewModel instance, Intent intent) {
    instance.intent = intent;
  }

  public static void injectMeSectionsDomainUiModelsMapper(MePageViewModel instance,
      MeSectionsMapper meSectionsDomainUiModelsMapper) {
    instance.meSectionsDomainUiModelsMapper = meSectionsDomainUiModelsMapper;
  }

  public static void injectPostMessageCompletedUseCase(MePageViewModel instance,
      SetMessageCompletedUseCase postMessageCompletedUseCase) {
    instance.postMessageCompletedUseCase = postMessageCompletedUseCase;
  }

  public static void injectPostMessageSeenUseCase(MePageViewModel instance,
      SetMessageSeenUseCase postMessageSeenUseCase) {
    instance.postMessageSeenUseCase = postMessageSeenUseCase;
  }

  public static void injectPreferencesManager(MePageViewModel instance,
      AppPreferences preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectUpdateAvatarHrefInPreferencesUseCase(MePageViewModel instance,
      UpdateAvatarHrefUseCase updateAvatarHrefInPreferencesUseCase) {
    instance.updateAvatarHrefInPreferencesUseCase = updateAvatarHrefInPreferencesUseCase;
  }

  /**
   * A WhatsNextRepositoryFacade is kept in the field named updateWhatsNextMessageUseCase. The
   * field's type, not its name, decides what the view model can call on it.
   */
  public static void injectUpdateWhatsNextMessageUseCase(MePageViewModel instance,
      WhatsNextRepositoryFacade updateWhatsNextMessageUseCase) {
    instance.updateWhatsNextMessageUseCase = updateWhatsNextMessageUseCase;
  }

  public static void injectUpdateWheelFoldStateUseCase(MePageViewModel instance,
      WheelFoldingUseCase updateWheelFoldStateUseCase) {
    instance.updateWheelFoldStateUseCase = updateWheelFoldStateUseCase;
  }

  public static void injectWhatsNewMessagesUseCase(MePageViewModel instance,
      WhatsNewMessagesInteractor whatsNewMessagesUseCase) {
    instance.whatsNewMessagesUseCase = whatsNewMessagesUseCase;
  }
}
