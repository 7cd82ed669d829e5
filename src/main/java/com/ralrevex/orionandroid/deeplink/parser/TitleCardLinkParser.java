/*
 * Matches a link path against the title card templates configured in CQ and extracts identifiers
 * from it. getLinkPattern turns each template's placeholders, such as {program} or {station}, into
 * a ([^/]+) group and picks a template whose regex matches the whole path. It returns the template
 * itself, or a built-in recording template for /watchtv/recording/ paths.
 * getTitleCardArgumentsBuilder then takes that template and the same path and copies each path
 * segment into the builder field named by the placeholder at the same position.
 */
package com.ralrevex.orionandroid.deeplink.parser;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.deeplink.exception.IncorrectSectionException;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.model.cq.TitleCard;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class TitleCardLinkParser {
  /**
   * These literal-initialized finals are constant expressions, which is what lets the switch below
   * use them as case labels.
   */
  private final String programToken = "{program}";
  private final String listingToken = "{listing}";
  private final String mediaItemToken = "{mediaitem}";
  private final String mediaGroupToken = "{mediagroup}";
  private final String recordingToken = "{recording}";
  private final String showToken = "{show}";
  private final String stationToken = "{station}";
  private final String timeToken = "{time}";
  private final String locationToken = "{location}";
  private final String wildcardToken = "{*}";

  private final String programRegex = "\\{program\\}";
  private final String listingRegex = "\\{listing\\}";
  private final String mediaItemRegex = "\\{mediaitem\\}";
  private final String mediaGroupRegex = "\\{mediagroup\\}";
  private final String showRegex = "\\{show\\}";
  private final String stationRegex = "\\{station\\}";
  private final String timeRegex = "\\{time\\}";
  private final String locationRegex = "\\{location\\}";
  private final String wildcardRegex = "\\{\\*\\}";
  private final String recordingPathRegex = "/watchtv/recording/([^/]+)";
  private final String recordingPath = "\"/watchtv/recording/{recording}";

  @NonNull
  public String getLinkPattern(CQ cq, @NonNull String link) throws IncorrectSectionException {
    TitleCard titleCard = cq.getJcrContent().getTitleCard();
    List<String> deepLinks = titleCard.getDeepLinks();
    List<String> universalLinks = titleCard.getUniversalLinks();
    // Keys are the regex forms, values the original templates; two templates with the same regex
    // form share one entry, and a universal link overwrites a deep link.
    Map<String, String> linkPatterns = new HashMap<>(deepLinks.size() + universalLinks.size());
    for (String deepLinkPattern : deepLinks) {
      putLinkPattern(linkPatterns, deepLinkPattern);
    }
    for (String universalLinkPattern : universalLinks) {
      putLinkPattern(linkPatterns, universalLinkPattern);
    }
    String pattern = "";
    // Among matching keys, one replaces the current pick when it has no more groups, so the
    // template with the fewest placeholders wins: for /program/abc, /program/([^/]+) beats
    // /([^/]+)/([^/]+). Ties follow HashMap order, which is unspecified.
    for (String key : linkPatterns.keySet()) {
      if (Pattern.compile(key).matcher(link).matches()
          && (StringUtil.isEmpty(pattern) || StringUtil.countMatches(pattern, "([^/]+)") >= StringUtil
            .countMatches(key, "([^/]+)"))) {
        pattern = key;
      }
    }
    if (StringUtil.isNotEmpty(pattern)) {
      return linkPatterns.get(pattern);
    } else if (Pattern.compile(recordingPathRegex).matcher(link).matches()) {
      return recordingPath;
    }
    throw new IncorrectSectionException("Can't find matches for: " + link);
  }

  /**
   * Template and link are split on / and compared by index, e.g. /show/{show}/{mediagroup} with
   * /show/abc/s1 sets media group abc and season s1. A link shorter than the template at a
   * placeholder index throws ArrayIndexOutOfBoundsException; a link that matched the template's
   * regex form has enough segments.
   */
  public TitleCardArguments.Builder getTitleCardArgumentsBuilder(@NonNull String pattern, @NonNull String link) {
    TitleCardArguments.Builder titleCardArgumentsBuilder = TitleCardArguments.builder();
    String[] linkParts = pattern.split("/");
    String[] requestParts = link.split("/");
    boolean seasonNumberAvailable = false;
    for (int i = 0; i < linkParts.length; i++) {
      switch (linkParts[i]) {
        case programToken:
          titleCardArgumentsBuilder.setMediaGroupId(requestParts[i]);
          break;
        case listingToken:
          titleCardArgumentsBuilder.setListingId(requestParts[i]);
          break;
        case mediaItemToken:
          titleCardArgumentsBuilder.setMediaItemId(requestParts[i]);
          break;
        case mediaGroupToken:
          // A {mediagroup} after a {show} placeholder is a season, otherwise the media group
          // itself.
          if (seasonNumberAvailable) {
            titleCardArgumentsBuilder.setSeasonId(requestParts[i]);
          } else {
            titleCardArgumentsBuilder.setMediaGroupId(requestParts[i]);
          }
          break;
        case recordingToken:
          titleCardArgumentsBuilder.setNdvrRecordingId(requestParts[i]);
          break;
        case showToken:
          seasonNumberAvailable = true;
          titleCardArgumentsBuilder.setMediaGroupId(requestParts[i]);
          break;
        case stationToken:
          titleCardArgumentsBuilder.setStationId(requestParts[i]).setMediaGroupType("LINEAR");
          break;
        case timeToken:
          // A non-numeric time segment throws NumberFormatException, which this method does not
          // catch.
          titleCardArgumentsBuilder.setStartTime(Long.parseLong(requestParts[i]));
          break;
        // Matched by the regex but carries nothing into the arguments.
        case wildcardToken:
        case locationToken:
        default:
      }
    }
    return titleCardArgumentsBuilder;
  }

  /**
   * Stores the regex form of a template, each placeholder replaced by the one-segment group
   * ([^/]+), keyed to the template unchanged.
   */
  private static void putLinkPattern(Map<String, String> linkPatterns, String linkPattern) {
    linkPatterns.put(linkPattern
      .replaceAll("\\{listing\\}", "([^/]+)")
      .replaceAll("\\{program\\}", "([^/]+)")
      .replaceAll("\\{mediaitem\\}", "([^/]+)")
      .replaceAll("\\{mediagroup\\}", "([^/]+)")
      .replaceAll("\\{show\\}", "([^/]+)")
      .replaceAll("\\{station\\}", "([^/]+)")
      .replaceAll("\\{time\\}", "([^/]+)")
      .replaceAll("\\{location\\}", "([^/]+)")
      .replaceAll("\\{\\*\\}", "([^/]+)"), linkPattern);
  }
}
