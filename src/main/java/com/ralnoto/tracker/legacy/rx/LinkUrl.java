/*
 * Splits a link's href into base path, last segment and query so that pieces can be recombined,
 * and offers static helpers that convert between absolute and relative URLs for the API host. The
 * relative converters strip the host prefix and optionally URL-decode the rest. resolve,
 * toRelative and normalize work on any scheme. Query strings are joined without encoding, and
 * parsed with decoding.
 */
package com.ralnoto.tracker.legacy.rx;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper for easier handling to links. Parses and stores link to support joining with different query (body) or file name.
 */
public class LinkUrl {
    /**
     * The last path segment, including any "?query" part it carries.
     */
    private String fileName;
    private String basePath;
    private String query;

    public LinkUrl(List<Link> links, String path) {
        String url = LinkUtils.findHref(links, path);

        if (url != null) {
            String[] segments = url.split("/");
            fileName = segments[segments.length - 1];
            basePath = url.substring(0, url.length() - fileName.length() - 1);

            if (fileName.contains("?")) {
                query = fileName.substring(fileName.indexOf("?") + 1, fileName.length());
            }
        }
    }

    /**
     * Holds only a query, so parseQuery can be used on a bare query string. fileName and basePath
     * stay null.
     */
    public LinkUrl(String query) {
        this.query = query;
    }

    @NonNull
    public static String joinQuery(@NonNull Map<String, String> params) {
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            Map.Entry<String, String> e = iterator.next();
            sb.append(e.getKey())
                    .append("=")
                    .append(e.getValue());
            if (iterator.hasNext()) {
                sb.append("&");
            }
        }

        return sb.toString();
    }

    public static String join(String basePath, String fileName) {
        return basePath + "/" + fileName;
    }

    @NonNull
    public static String ensureAbsolute(String url) {
        String MAIN_URL = "https://api.service.example";
        String absoluteUrl = url;

        if (!absoluteUrl.contains(MAIN_URL)) {
            absoluteUrl = MAIN_URL + "/" + absoluteUrl;
        }

        return absoluteUrl;
    }

    @Nullable
    public static String toRelativeUrl(String absoluteUrl){
        return toRelativeUrlOptionalDecode(absoluteUrl, true);
    }

    @Nullable
    public static String toRelativeUrlOptionalDecode(String absoluteUrl, boolean isDecodeNecessary){
        if (absoluteUrl != null && absoluteUrl.contains("https://api.service.example")) {
            // Split, take the second part, cut 1st symbol ('/')
            String relativeUrl = absoluteUrl.split("https://api.service.example")[1].substring(1);
            if (isDecodeNecessary) {
				try {
					return URLDecoder.decode(relativeUrl, "UTF-8");
				} catch (UnsupportedEncodingException exception) {
					ErrorReporter.logException(exception);
					return null;
				}
			}
			else{
				return relativeUrl;
			}
        }else{
        	ErrorReporter.logDebug("RESTFULL link doesn't contain link to server");
			return null;
		}
    }

	/** The full href of the first link with the rel, or null. */
	@Nullable
	public static String findHref(List<Link> links, String rel) {
		return LinkUtils.findHref(links, rel);
	}

	/** An absolute link stays as it is; a relative one is joined to the base with one slash. */
	public static String resolve(String baseUrl, String link) {
		if (link == null || link.contains("://")) {
			return link;
		}
		String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
		return link.startsWith("/") ? base + link : base + "/" + link;
	}

	/** The path of a link without scheme, host and leading slash; a relative link loses only its leading slash. */
	public static String toRelative(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			path = slash < 0 ? "" : path.substring(slash);
		}
		return path.startsWith("/") ? path.substring(1) : path;
	}

	/** The link trimmed, with doubled slashes in its path made single. */
	public static String normalize(String uri) {
		if (uri == null) {
			return null;
		}
		String trimmed = uri.trim();
		int scheme = trimmed.indexOf("://");
		String head = scheme >= 0 ? trimmed.substring(0, scheme + 3) : "";
		String rest = scheme >= 0 ? trimmed.substring(scheme + 3) : trimmed;
		return head + rest.replaceAll("/{2,}", "/");
	}

	public static String findRelativeUrl(List<Link> links, String rel) {
		return findRelativeUrlOptionalDecode( links, rel, true);
	}

	public static String findRelativeUrlOptionalDecode(List<Link> links, String rel, boolean isUrlEncoded) {
        String href = LinkUtils.findHref(links, rel);
        // An empty or missing href returns null before any conversion.
        return TextUtils.isEmpty(href) ? null : toRelativeUrlOptionalDecode(href, isUrlEncoded);
    }

    /**
     * Splits query to the map of parameters.
     */
    public Map<String, String> parseQuery() {
        Map<String, String> params = new HashMap<>();
        String[] paramArrays = getQuery().split("&");
        for (String param : paramArrays) {
            String[] keyAndValue = param.split("=");
            try {
                if (keyAndValue.length > 1) {
                    params.put(keyAndValue[0], URLDecoder.decode(keyAndValue[1], "UTF-8"));
                }
            } catch (UnsupportedEncodingException exception) {
                ErrorReporter.logException(exception);
            }
        }
        return params;
    }

    public String getQuery() {
        return query;
    }
}
