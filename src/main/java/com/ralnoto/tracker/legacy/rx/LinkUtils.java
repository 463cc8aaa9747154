package com.ralnoto.tracker.legacy.rx;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Link;

import java.util.List;

/**
 * Helper for easier search of links in 'Links' element in server responses.
 */
public class LinkUtils {

	/**
	 * Find link matching specified rel in list.
	 *
	 * @param links - list to search.
	 * @param rel   - rel of wanted link, can't be null.
	 * @return href, or null if not found.
	 */
	@Nullable
	public static String findHref(List<Link> links, String rel) {
		if (rel == null) {
			throw new IllegalArgumentException("rel can't be null");
		}

		// A null list gives null; the first link with a matching rel wins.
		if (links != null) {
			for (Link link : links) {
				if (rel.equals(link.getRel())) {
					return link.getHref();
				}
			}
		}

		return null;
	}

	/**
	 * Find specified link in list and return last segment of href.
	 *
	 * @param links - list to search.
	 * @param rel   - rel of wanted link, can't be null.
	 * @return href's last segment, or null if not found
	 */
	@Nullable
	public static String findHrefLastSegment(List<Link> links, String rel) {
		if (rel == null) {
			throw new IllegalArgumentException("rel can't be null");
		}

		if (links != null) {
			for (Link link : links) {
				if (rel.equals(link.getRel())) {
					String href = link.getHref();
					// Keeps everything after the last slash, e.g. "a/b/42" gives "42". An href
					// without a slash is returned whole.
					return href.substring(href.lastIndexOf('/') + 1);
				}
			}
		}

		return null;
	}
}
