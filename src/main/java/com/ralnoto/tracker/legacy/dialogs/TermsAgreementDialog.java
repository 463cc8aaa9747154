/*
 * Terms dialog that cannot be cancelled. The user must turn on an agreement switch, which enables
 * the continue button, before continue notifies a TermsAcceptedListener. The listener comes from
 * setListener or from the host context in onAttach, and onDetach clears it. Back finishes the host
 * only when it is a BaseAuthActivity or MeOverviewActivity and does nothing otherwise. Both terms
 * paragraphs are rendered from markdown with link spans, and an optional link line opens a time
 * picker fragment when tapped.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.activities.MeOverviewActivity;
import com.ralnoto.tracker.legacy.common.text.ColoredLinkSpan;
import com.ralnoto.tracker.legacy.common.text.LinkSpan;
import com.ralnoto.tracker.legacy.common.text.UnderlinedLinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.terms.TermsAcceptedListener;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class TermsAgreementDialog extends DialogFragment {


	/**
	 * Set by setListener, or by onAttach when the host implements TermsAcceptedListener; onAttach
	 * replaces any value set earlier in that case.
	 */
	private TermsAcceptedListener listener;

	private void onContinueClick(ScrollView rootView, View clickedView) {
		SwitchCompat termsSwitch = (SwitchCompat) rootView.findViewById(ViewIds.agreeSwitch);
		// Does nothing if the switch is off or no listener is set, and the dialog is not dismissed
		// here.
		if (termsSwitch.isChecked() && listener != null) {
			listener.onAccepted();
		}
	}

	public void setListener(TermsAcceptedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof TermsAcceptedListener) {
			listener = (TermsAcceptedListener) context;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back handling skips super, so pressing back never cancels this dialog.
		return new Dialog(getActivity(), getTheme()) {
			@Override
			public void onBackPressed() {
				Activity activity = getActivity();
				if (activity instanceof BaseAuthActivity || activity instanceof MeOverviewActivity) {
					activity.finish();
				}
			}
		};
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Touching outside and pressing back cannot cancel the dialog, so the user leaves it only
		// through continue or the back override.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		// Runs before the view is inflated and attached, because window features must be requested
		// before content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// inflate with a container attaches the view and returns the container, so the ScrollView
		// cast relies on container being null, in which case the inflated root is returned.
		final ScrollView rootView = (ScrollView) inflater.inflate(ResourceIds3.termsAgreementDialog, container);
		final FragmentActivity activity = getActivity();
		if (activity != null) ViewUtils.setMinWidthFraction(activity, rootView, 0.9F);

		// The first paragraph gets primary-colored underlined links; the second gets plain
		// underlined links.
		MarkdownMessage.setMarkdownTextWithSpan((TextView) rootView.findViewById(ViewIds.termsTextOne), getString(StringIds.termsPart1), new ColoredLinkSpan(getActivity()));
		MarkdownMessage.setMarkdownTextWithSpan((TextView) rootView.findViewById(ViewIds.termsTextTwo), getString(StringIds.termsPart2), new UnderlinedLinkSpan());

		// This span only sets the underline, leaving the color and other paint settings alone.
		// Tapping it opens the time picker through the activity's fragment manager.
		LinkSpan span = new LinkSpan() {
			@Override
			public void onClick(View widget) {
				if (getActivity() != null) {
					ViewUtils.showTimePickerFragment(getActivity().getSupportFragmentManager());
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);
			}
		};
		String termsLinkLabel = getString(StringIds.termsLinkLabel);
		TextView linkTextView = (TextView) rootView.findViewById(ViewIds.termsLinkText);
		if (Settings2.isTermsLinkEnabled()) {
			// Falls back to making the whole label clickable
			if (!MarkdownMessage.setMarkdownTextWithSpan(linkTextView, termsLinkLabel, span)) {
				// LinkMovementMethod is needed for the span to receive taps. The span covers the
				// whole label, so a 12-character label gets the range 0 to 12.
				linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
				ViewUtils.applyClickableSpan(linkTextView, 0, termsLinkLabel.length(), span);
			}
		} else {
			linkTextView.setVisibility(View.GONE);
		}

		SwitchCompat termsSwitch = (SwitchCompat) rootView.findViewById(ViewIds.agreeSwitch);
		// Each toggle updates the icon and enables or disables continue to match; switching on
		// also scrolls to the link line.
		termsSwitch.setOnCheckedChangeListener((button, checked) -> {
			((ImageView) rootView.findViewById(ViewIds.agreeIcon)).setImageResource(checked ? ResourceIds2.agreeIconChecked : ResourceIds2.agreeIconUnchecked);
			rootView.findViewById(ViewIds.continueButton).setEnabled(checked);
			if (checked) {
				ViewUtils.scrollToViewInScrollView(rootView, rootView.findViewById(ViewIds.termsLinkText));
			}
		});


		Button continueButton = (Button) rootView.findViewById(ViewIds.continueButton);
		continueButton.setOnClickListener((v) -> onContinueClick(rootView, v));
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the host after detaching.
		listener = null;
	}
}
