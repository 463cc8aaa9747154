/*
 * Produces the styling and page wrapper for coach HTML content. buildCss fills a CSS template from
 * the app's assets with theme colors, dimensions and font sizes derived from a base size.
 * injectBody splices a body fragment in right after the head of an HTML string, making sure the
 * head links bootstrap.min.css. toRgbString writes colors as CSS rgb() text for the template.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.content.text.format.ChallengeTextFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class CoachHtml {

	/**
	 * Asset name of the CSS template. It is opened through the application's AssetManager, not
	 * through the passed context.
	 */
	private static String cssFileName = "coach_healthscore.css";

	/**
	 * Reads the whole template and replaces each angle-bracketed placeholder with a value. Any
	 * failure, including an empty asset, is logged and yields empty text. The stream is closed in
	 * finally on both paths.
	 */
	public static String buildCss(
			Context context,
			int fontSize,
			int backgroundColor,
			int bodyBackgroundColor) {

		final DisplayHelper displayHelper = new DisplayHelper(context);
		Resources res = context.getResources();

		int iconSize = res.getDimensionPixelSize(DimenIds.icon_size);
		int primaryColor = ThemeManager.getPrimaryColor(context);
		int secondaryColor = ThemeManager.getAttrColor(context, AttrIds.chart_area_background);
		int borderColor = ContextCompat.getColor(context, ColorIds.border);
		int textColor = ContextCompat.getColor(context,
				ThemeManager.getStyleAttrResIdOrFallback(context, StyleIds.SecondaryText, android.R.attr.textColor));
		// The box radius dimension feeds both the boxRadius and the bodyPadding placeholders.
		int bodyPadding = displayHelper.toDp(res.getDimension(DimenIds.box_radius));

		// iconIncColor reads the same theme attribute as secondaryColor.
		int iconIncColor = ThemeManager.getAttrColor(context, AttrIds.chart_area_background);
		int iconDecColor = ThemeManager.getAttrColor(context, AttrIds.red);

		InputStream inputStream = null;
		final String cssFilePath = cssFileName;

		try {

			AssetManager assetManager = TrackerApplication.getInstance().getAssets();
			inputStream = assetManager.open(cssFilePath);
			// The \A delimiter matches only at the start of input, so next() returns the entire
			// file as one token.
			String styleTemplate = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();


			// Sizes are offset from fontSize. capitalTextSize and bodyPadding are doubles printed
			// with a decimal: fontSize 10 gives "13.0", and a bodyPadding of 6 gives "4.0".
			// replaceAll reads each placeholder as a regex, in which the angle brackets match
			// themselves.
			return styleTemplate

					// Dynamic, app specific values
					.replaceAll("<regular_font>", context.getString(StringIds.body_font))
					.replaceAll("<bold_font>", context.getString(StringIds.body_font))

					.replaceAll("<extraLargeFontSize>", String.valueOf(fontSize + displayHelper.toDp(4F)))
					.replaceAll("<largeFontSize>", String.valueOf(fontSize + displayHelper.toDp(2F)))
					.replaceAll("<fontSize>", String.valueOf(fontSize))
					.replaceAll("<smallFontSize>", String.valueOf(fontSize - displayHelper.toDp(2F)))
					.replaceAll("<extraSmallFontSize>", String.valueOf(fontSize - displayHelper.toDp(4F)))

					.replaceAll("<capitalTextSize>", String.valueOf(fontSize * 1.3))

					.replaceAll("<htmlBackgroundColor>", toRgbString(backgroundColor))
					.replaceAll("<bodyBackgroundColor>", toRgbString(bodyBackgroundColor))

					.replaceAll("<boxRadius>", String.valueOf(bodyPadding))
					.replaceAll("<borderColor>", toRgbString(borderColor))
					.replaceAll("<mainColor>", toRgbString(primaryColor))
					.replaceAll("<secondaryColor>", toRgbString(secondaryColor))
					.replaceAll("<lightColor>", toRgbString(textColor))
					.replaceAll("<iconIncColor>", toRgbString(iconIncColor))
					.replaceAll("<iconDecColor>", toRgbString(iconDecColor))
					.replaceAll("<iconSize>", String.valueOf(iconSize))
					.replaceAll("<bodyPadding>", String.valueOf(bodyPadding / 1.5));

		} catch (Exception e) {
			ErrorReporter.logException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					ErrorReporter.logException(e);
				}
			}
		}
		return "";
	}

	/**
	 * Strips "border-bottom" and "padding-tb-7" text from html, then handles three shapes: no
	 * closing head tag, a head without the bootstrap link, and a head that has it. In each case
	 * body lands right after the closing head tag.
	 */
	public static String injectBody(String html, String body) {

		if (html.contains("border-bottom")) {
			html = ChallengeTextFormatter.replace(html, "border-bottom", "");
		}

		html = ChallengeTextFormatter.replace(html, "padding-tb-7", "");

		if (!html.contains("</head>")) {

			// inject head and include custom head in every document
			String head = "<html><head>\n" +
					"<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\">\n" +
					"</head>\n";

			// Everything up to and including "<html>" (6 characters) is dropped. If "<html>" is
			// absent, indexOf gives -1 and the first 5 characters are dropped instead.
			return head + body + html.substring(html.indexOf("<html>") + 6);

		} else {
			if (!html.contains("href=\"bootstrap.min.css\"")) {
				// The kept head starts at "<head>", so anything before it, including the original
				// html tag, is replaced by a bare "<html>".
				String head =
						html.substring(html.indexOf("<head>"), html.indexOf("</head>")) +
								"<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\">\n" +
								"</head>";

				return "<html>" + head + body + html.substring(html.indexOf("</head>") + 7);

			} else {

				// 7 is the length of "</head>".
				int startIndex = html.indexOf("</head>") + 7;

				return html.substring(0, startIndex)
						+ body
						+ html.substring(startIndex);

			}
		}
	}


	/**
	 * Alpha is dropped: 0xFF336699 gives "rgb(51,102,153)".
	 */
	public static String toRgbString(int color) {
		return "rgb(" + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color) + ")";
	}
}
