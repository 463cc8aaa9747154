/*
 * Hands a PartnerContentFetcher to a PartnerContentDetailsViewModel by plain assignment to its
 * programDetailsUseCase field, so a null argument leaves that field null.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui;

import com.ralnoto.tracker.shared.features.partnercontent.domain.PartnerContentFetcher;

public final class PartnerContentDetailsFragmentInjector {
  public static void injectPartnerContentFetcher(PartnerContentDetailsViewModel instance,
      PartnerContentFetcher partnerContentFetcher) {
    instance.programDetailsUseCase = partnerContentFetcher;
  }
}
