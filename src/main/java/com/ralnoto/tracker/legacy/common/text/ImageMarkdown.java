/*
 * Splits a message holding image markdown such as ![description](link) into plain text plus image
 * entries, each recording where in the stripped text it sat. renderMarkdown fills a LinearLayout
 * with text and image views in message order, while setMarkdownText renders only the trailing text
 * into one TextView. Links load through the application's Picasso in one of three ways: direct
 * URLs, signed links resolved asynchronously, or keys looked up in a supplied map or fetched from
 * the catalog service and cached. Every load shares one static transformation.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.analytics.CatalogAssetCache;
import com.ralnoto.tracker.legacy.common.AppCleanup;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetDatum;
import com.ralnoto.tracker.legacy.model.beans.CatalogAssetResult;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.RoundedTransformation;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.squareup.picasso.Transformation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageMarkdown {

	/**
	 * Either ( or [ may open the link part and either ) or ] may close it.
	 */
	private static final Pattern imagePattern = Pattern.compile("!\\[(.*?)\\][\\(\\[](.+?)[\\)\\]].*?");
	/**
	 * Used on a single image match to pull out its bracketed groups in order.
	 */
	private static final Pattern linkPattern = Pattern.compile("[\\(\\[](.*?)[\\)\\]]");
	/**
	 * Shown when a catalog key resolves to no URL and when a URL load fails.
	 */
	private static final int placeholderRes = ResourceIds2.imagePlaceholder;
	@Nullable
	private String description;
	@Nullable
	private String link;
	/**
	 * Index into the stripped text, not the original message, where this image sat.
	 */
	private int imagePosition;

	public static boolean renderMarkdown(@NonNull final LinearLayout layout, @NonNull final String message,
			@Nullable Map<String, String> resourceMap, final int imageSize,
			@LayoutRes final int textLayout, @LayoutRes final int imageLayoutId) {
		ImageMarkdownHolder imageMarkdownHolder = parseMarkdown(message);
		List<ImageMarkdown> imageMarkdowns = imageMarkdownHolder.getImageMarkdowns();
		String text = imageMarkdownHolder.getText();

		// Adds no views and returns false when parsing found no image.
		if (StringUtils.isNullOrEmpty(imageMarkdowns)) {
			return false;
		}

		// Runs size+1 segments: segment i is the text between image i-1 and image i, and image i
		// follows it. For example, text "Hi  there" with one image at 3 gives a text view "Hi",
		// the image, then a text view "there".
		for (int i = 0; i <= imageMarkdowns.size(); i++) {
			int start = getSegmentStart(imageMarkdowns, i);
			int end = getSegmentEnd(imageMarkdowns, text, i);
			if (start != end) {
				String textSegment = text.substring(start, end);
				// Empty segments and a lone space are skipped; others are trimmed before display.
				if (!TextUtils.isEmpty(textSegment) && !textSegment.equals(" ")) {
					addTextView(layout, textSegment, textLayout);
				}
			}
			if (i < imageMarkdowns.size()) {
				addImageView(layout, imageMarkdowns.get(i), resourceMap, imageSize, imageLayoutId);
			}
		}
		return true;
	}

	private static void addImageView(@NonNull final LinearLayout layout, final ImageMarkdown imageMarkdown,
			@Nullable final Map<String, String> resources, final int imageSize, @LayoutRes final int imageLayoutId) {
		final Context context = layout.getContext();
		ImageView imageView;
		if (imageLayoutId == 0 || imageLayoutId == -1) {
			imageView = new FenveriaImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			final int offsetVertical = ViewUtils.getDimensionOffset(context, DimenIds.imageVerticalPadding);
			imageView.setPadding(0, offsetVertical, 0, offsetVertical);
		} else {
			// Inflating with a null root drops the root's layout_ attributes from the inflated
			// view.
			imageView = (ImageView) LayoutInflater.from(layout.getContext()).inflate(imageLayoutId, null, false);
		}
		imageView.setContentDescription(imageMarkdown.getDescription());
		layout.addView(imageView);
		// The view is attached before its image is requested; Picasso fills it in later.
		loadImage(resources, imageView, imageMarkdown.getLink(), imageSize);
	}

	private static void addTextView(@NonNull final LinearLayout layout, @NonNull final String textSegment, @LayoutRes final int textLayout) {
		final Context context = layout.getContext();
		TextView textView;
		if (textLayout == 0 || textLayout == -1) {
			textView = new FenveriaTextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(layoutParams);
		} else {
			textView = (TextView) LayoutInflater.from(layout.getContext()).inflate(textLayout, null, false);
		}
		MarkdownMessage.setMarkdownText(textView, textSegment.trim());
		layout.addView(textView);
	}

	/**
	 * Segment i ends where image i sits, or at the end of the text after the last image.
	 */
	private static int getSegmentEnd(@NonNull final List<ImageMarkdown> imageMarkdowns, @NonNull final String text, int i) {
		return i >= imageMarkdowns.size() ? text.length() : imageMarkdowns.get(i).getImagePosition();
	}


	/**
	 * @return a pair of the last text segment of the message, rendered into the text view
	 * when no image follows it, and whether the message ends with an image
	 */
	public static Pair<String, Boolean> setMarkdownText(@NonNull final TextView textView,
			@NonNull final String message) {

		ImageMarkdownHolder imageMarkdownHolder = parseMarkdown(message);
		List<ImageMarkdown> imageMarkdowns = imageMarkdownHolder.getImageMarkdowns();
		String text = imageMarkdownHolder.getText();

		// Cleared first so that a message ending in an image leaves the view empty rather than
		// showing old text.
		textView.setText("");

		String finalStartText = "";
		boolean isLastSegment = false;
		for (int i = 0; i <= imageMarkdowns.size(); i++) {
			int start = getSegmentStart(imageMarkdowns, i);
			int end = getSegmentEnd(imageMarkdowns, text, i);

			if (start != end) {
				String textSegment = text.substring(start, end);
				if (!TextUtils.isEmpty(textSegment) && !textSegment.equals(" ")) {
					// A non-blank segment resets the flag and the image after it, if any, sets it
					// again. The final value tells whether an image follows the last non-blank
					// segment.
					isLastSegment = false;
					finalStartText = textSegment;
				}
			}
			if (i < imageMarkdowns.size()) {
				isLastSegment = true;
			}
		}
		// For example, "Hi ![a](b)" ends with finalStartText "Hi " and the flag true, so the view
		// stays empty. With no images, the whole text is rendered and false is returned.
		if (!isLastSegment) {
			MarkdownHelper.setMarkdownText(textView, finalStartText);
			// Returns what the view shows after MarkdownHelper processed the segment, not the raw
			// segment.
			finalStartText = textView.getText().toString();
		}
		return Pair.create(finalStartText, isLastSegment);
	}

	/**
	 * Segment 0 starts at the text's beginning and segment i at image i-1's position.
	 */
	private static int getSegmentStart(@NonNull List<ImageMarkdown> imageMarkdowns, int i) {
		return i == 0 ? 0 :
				imageMarkdowns.size() >= i ?
						imageMarkdowns.get(i - 1).getImagePosition() :
						imageMarkdowns.get(imageMarkdowns.size() - 1).getImagePosition();
	}

	public static boolean containsImageMarkdown(@NonNull String message) {
		return imagePattern.matcher(message).find();
	}

	/**
	 * A height of 0 lets Picasso scale to imageSize wide while keeping the aspect ratio.
	 */
	public static void loadPlaceholder(@NonNull ImageView imageView, int imageSize, Transformation transformation) {
		TrackerApplication applicationContext = TrackerApplication.getInstance();
		applicationContext.getPicasso()
				.load(placeholderRes)
				.resize(imageSize, 0)
				.transform(transformation)
				.into(imageView);
	}

	private static void loadUrl(@NonNull String link, @NonNull ImageView imageView, int imageSize, Transformation picasso) {
		TrackerApplication applicationContext = TrackerApplication.getInstance();
		applicationContext.getPicasso()
				.load(link)
				.resize(imageSize, 0)
				.transform(picasso)
				.error(placeholderRes)
				.into(imageView);
	}

	/**
	 * Shared by every image load. It is created in loadImage from the first image view's context,
	 * and setPicasso can replace or clear it.
	 */
	private static Transformation picasso;

	/**
	 * Without a map, the link is taken as a catalog key and resolved through fetchCatalogMedia,
	 * with the placeholder shown if no URL comes back. With a map, the mapped URL is loaded; a key
	 * absent from the map leaves the view unloaded.
	 */
	private static void loadFromMap(@Nullable Map<String, String> resourceMap, @NonNull ImageView imageView, String link, int imageSize) {
		if (StringUtils.isNullOrEmptyMap(resourceMap)) {
			fetchCatalogMedia(link, resolvedLink -> {
				if (TextUtils.isEmpty(resolvedLink)) {
					loadPlaceholder(imageView, imageSize, picasso);
				} else {
					loadUrl(resolvedLink, imageView, imageSize, picasso);
				}
			});
		} else {
			String linkFromMap = resourceMap.get(link);
			if (!TextUtils.isEmpty(linkFromMap)) {
				loadUrl(linkFromMap, imageView, imageSize, picasso);
			}
		}
	}

	/**
	 * Resolves the signed link through AppCleanup and loads the URL it yields. An empty result or
	 * an error is only logged, so the view gets no image.
	 */
	private static void loadSignedLink(@NonNull final ImageView imageView, String link, final int imageSize) {
		Uri uri = Uri.parse(link);
		DisposableObserver<NullableBox<String>> subscription = new DisposableObserver<NullableBox<String>>() {
			@Override
			public void onNext(@NonNull NullableBox<String> resolvedLink) {
				String value = resolvedLink.value;
				if (value != null && !TextUtils.isEmpty(value)) {
					loadUrl(value, imageView, imageSize, picasso);
				} else {
					ErrorReporter.logDebug("Link is empty");
				}
			}

			@Override
			public void onError(@NonNull Throwable t) {
				ErrorReporter.logException(t);
			}

			@Override
			public void onComplete() {

			}
		};

		Disposable subscribe = AppCleanup.resolveSignedLink(uri).subscribeWith(subscription);
	}

	private static void loadImage(@Nullable Map<String, String> resourceMap, @NonNull ImageView imageView, @Nullable String link, final int imageSize) {
		if (picasso == null) {
			picasso = new RoundedTransformation(imageView.getContext(), DimenIds.imageCornerRadius, 0, true);
		}
		// An image without a link gets a view but no content.
		if (link == null || TextUtils.isEmpty(link)) {
			return;
		}
		// A full URL is loaded directly. Only other links are checked for the signed-link marker,
		// and anything left is treated as an asset key.
		if (InputValidators.isValidUrl(link)) {
			loadUrl(link, imageView, imageSize, picasso);
		} else if (link.contains("trackerapp://signed_link")) {
			loadSignedLink(imageView, link, imageSize);
		} else {
			loadFromMap(resourceMap, imageView, link, imageSize);
		}
	}

	/**
	 * Delivers the image URL for a catalog asset key to listener. A cached asset with a non-empty
	 * URL answers at once. Otherwise the service is queried on the ApiManager scheduler and the
	 * answer is delivered on the main thread. Exceptions thrown by listener are logged, not
	 * propagated.
	 */
	public static void fetchCatalogMedia(@NonNull String mediaKey, Consumer<String> listener) {
		CatalogAssetDatum cacheAsset = CatalogAssetCache.instance.getAsset(mediaKey);
		if (cacheAsset != null) {
			String link = ViewUtils.getAssetImageUrl(cacheAsset.getMedia());
			if (!TextUtils.isEmpty(link)) {
				try {
					listener.accept(link);
				} catch (Exception e) {
					ErrorReporter.logException(e);
				}
				return;
			}
		}

		Map<String, String> params = new HashMap<>();
		params.put("key", mediaKey);
		// The first returned datum, or an empty one when none come back, is cached under the key
		// and its URL, possibly empty, is passed on. An empty cached URL fails the check above, so
		// such keys are fetched again next time.
		Disposable subscription = CatalogService.getInstance().getAssets(params)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<CatalogAssetResult>() {
					@Override
					public void onNext(CatalogAssetResult catalogAssetResult) {
						CatalogAssetDatum catalogAssetDatum = StringUtils.firstOrDefault(catalogAssetResult.getData(), new CatalogAssetDatum());
						CatalogAssetCache.instance.putAsset(mediaKey, catalogAssetDatum);

						String link = ViewUtils.getAssetImageUrl(catalogAssetDatum.getMedia());
						try {
							listener.accept(link);
						} catch (Exception exception) {
							ErrorReporter.logException(exception);
						}
					}

					@Override
					public void onError(Throwable e) {
						// On failure listener is never called, so the image view stays as it was.
						ErrorReporter.logException(e);
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Splits the message into its text, with the image markdown removed, and the images found in it.
	 */
	@NonNull
	public static ImageMarkdownHolder parseMarkdown(@Nullable String message) {
		if (TextUtils.isEmpty(message)) {
			return new ImageMarkdownHolder("", Collections.emptyList()); // early return
		}

		if (!containsImageMarkdown(message)) {
			return new ImageMarkdownHolder(message, Collections.emptyList()); // early return
		}

		List<ImageMarkdown> imageMarkDown = new ArrayList<>();

		Matcher matcher = imagePattern.matcher(message);
		StringBuilder formattedMessage = new StringBuilder();
		int lastEnd = 0;

		// For example, "A![x](u)B![y](v)" gives text "AB" with images at 1 and 2. Back-to-back
		// images share a position, leaving an empty segment between them.
		while (matcher.find()) {
			String formattedImage = matcher.group();

			Matcher imageMatcher = linkPattern.matcher(formattedImage);
			boolean firstPart = true;

			ImageMarkdown imageMarkdownBean = new ImageMarkdown();

			// The first bracketed group becomes the description; each later group overwrites the
			// link, so the last one wins.
			while (imageMatcher.find()) {
				String match = imageMatcher.group();
				if (firstPart) {
					imageMarkdownBean.setDescription(DataSources.stripBrackets(match));
					firstPart = false;
				} else {
					imageMarkdownBean.setLink(DataSources.stripBrackets(match));
				}
			}

			if (lastEnd != matcher.start()) {
				formattedMessage.append(message.substring(lastEnd, matcher.start()));
			}
			// The stripped text's length so far is exactly where the image sits once the markdown
			// is removed.
			imageMarkdownBean.setImagePosition(formattedMessage.length());
			lastEnd = matcher.end();
			imageMarkDown.add(imageMarkdownBean);
		}
		if (lastEnd != message.length()) {
			formattedMessage.append(message.substring(lastEnd, message.length()));
		}
		return new ImageMarkdownHolder(formattedMessage.toString(), imageMarkDown);
	}

	/**
	 * Affects all later loads; null makes the next loadImage build a new rounded transformation.
	 */
	public static void setPicasso(@Nullable Transformation picasso) {
		ImageMarkdown.picasso = picasso;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	public int getImagePosition() {
		return imagePosition;
	}

	@Nullable
	public String getLink() {
		return link;
	}

	@Override
	public String toString() {
		return "ImageMarkDown{" +
				"link='" + link + '\'' +
				", description='" + description + '\'' +
				", imagePosition=" + imagePosition +
				'}';
	}

	public void setDescription(@Nullable String description) {
		this.description = description;
	}

	public void setImagePosition(int imagePosition) {
		this.imagePosition = imagePosition;
	}

	public void setLink(@Nullable String link) {
		this.link = link;
	}


	/**
	 * Result of parseMarkdown: the message with image markdown removed, and the images in message
	 * order.
	 */
	public static final class ImageMarkdownHolder {

		@NonNull
		private String text;

		@NonNull
		private List<ImageMarkdown> imageMarkdowns;

		public ImageMarkdownHolder(@NonNull String text, @NonNull List<ImageMarkdown> imageMarkdowns) {
			this.text = text;
			this.imageMarkdowns = imageMarkdowns;
		}

		// Links that are not URLs, i.e. keys of catalog assets
		@NonNull
		public List<String> getImageLinks() {
			List<String> list = new ArrayList<>();
			for (ImageMarkdown imageMarkdown : imageMarkdowns) {
				String link = imageMarkdown.getLink();
				if (!InputValidators.isValidUrl(link)) {
					list.add(link);
				}
			}
			return list;
		}

		@NonNull
		public String getText() {
			return text;
		}

		@NonNull
		public List<ImageMarkdown> getImageMarkdowns() {
			return imageMarkdowns;
		}


		@Override
		public String toString() {
			return "ImageMarkdownHolder{" +
					"formattedText='" + text + '\'' +
					", imageMarkDowns=" + imageMarkdowns +
					'}';
		}
	}
}
