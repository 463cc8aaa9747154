/*
 * Injects the messages interactor into a WhatsNewViewModel by assigning its
 * whatsNewMessagesUseCase field directly, replacing any earlier value.
 */
package com.ralnoto.tracker.shared.features.whatsNew.ui;

import com.ralnoto.tracker.shared.features.whatsnew.domain.WhatsNewMessagesInteractor;

public final class WhatsNewFieldSetter {

    public static void setModelField(WhatsNewViewModel viewModel, WhatsNewMessagesInteractor whatsnewViewModelField) {
        viewModel.whatsNewMessagesUseCase = whatsnewViewModelField;
    }

}
