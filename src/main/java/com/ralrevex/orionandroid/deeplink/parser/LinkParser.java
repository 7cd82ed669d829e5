/*
 * Turns an incoming link into a LinkModel. The constructor compiles one start-anchored regex of
 * accepted prefixes built from the sections, country and scheme. parse strips the matched prefix
 * and any locale segment, which it checks against HorizonConfig's country code and CQ5 language.
 * It then reads the auto action and source from the fragment and tries TitleCardLinkParser with
 * the CQ templates; on IncorrectSectionException it falls back to a navigation path and
 * best-of-web arguments.
 */
package com.ralrevex.orionandroid.deeplink.parser;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.deeplink.exception.IncorrectCountryException;
import com.ralrevex.orionandroid.deeplink.exception.IncorrectSectionException;
import com.ralrevex.orionandroid.deeplink.model.BestOfWebArguments;
import com.ralrevex.orionandroid.deeplink.model.FragmentModel;
import com.ralrevex.orionandroid.deeplink.model.LinkModel;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardArguments;
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardAutoAction;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkParser {
  private final Pattern pattern;

  public LinkParser(@NonNull List<String> sections, @NonNull String country, @NonNull String scheme) {
    // Only country and scheme are lowercased; section names go into the regex as given and
    // unescaped.
    pattern = buildPattern(sections, country.toLowerCase(), scheme.toLowerCase());
  }

  /**
   * Example: sections [home, tv] and country nl give home_nl|tv_nl and home|tv; an empty list
   * leaves both empty.
   */
  private static Pattern buildPattern(List<String> sections, String country, String scheme) {
    StringBuilder localeSectionBuilder = new StringBuilder();
    StringBuilder sectionBuilder = new StringBuilder();
    for (Iterator<String> iterator = sections.iterator(); iterator.hasNext(); ) {
      String section = iterator.next();
      localeSectionBuilder.append(String.format("%s_%s", section, country));
      sectionBuilder.append(String.format("%s", section));

      if (iterator.hasNext()) {
        localeSectionBuilder.append("|");
        sectionBuilder.append("|");
      }
    }
    final String template = "^(http(s?)://([^/]+)/(dl/)?((%s)|(%s)|(%s))|%s://((%s)|(%s)))";

    final String patternString =
      String.format(template, localeSectionBuilder, sectionBuilder, country, scheme, localeSectionBuilder, country
      );

    return Pattern.compile(patternString);
  }

  @Nullable
  public LinkModel parse(@NonNull Uri uri, CQ cq) throws IncorrectCountryException {
    String uriStr = Uri.decode(uri.toString()).replaceFirst("obo_", "");
    // Remembered because a link that had /dl/ is checked against the country code, not the
    // language, below.
    boolean hasDlPath = uriStr.contains("/dl/");
    if (hasDlPath) {
      uriStr = uriStr.replaceFirst("/dl/", "/");
    }
    HorizonConfig horizonConfig = HorizonConfig.getInstance();
    Matcher m = pattern.matcher(uriStr);
    // The regex is anchored at the start, so a URI whose start fits none of the alternatives has
    // no prefix and is rejected.
    String prefix = m.find() ? m.group() : null;
    if (prefix == null) {
      throw new IncorrectCountryException("This item is not available in your country");
    }
    if (StringUtil.isEmpty(prefix)) {
      throw new IncorrectCountryException("DeepLink has incorrect prefix: " + uriStr + "  pattern: " + pattern);
    }
    m = Pattern.compile(Pattern.quote(prefix) + "(.*?)" + Pattern.quote("/")).matcher(uriStr);
    String country = m.find() ? m.group(1) : null;
    if (StringUtil.isNotEmpty(country)) {
      final String countryName = horizonConfig.getCountryCode().toLowerCase();
      final String language = horizonConfig.getCQ5Language().toLowerCase();
      final String languageCountry = String.format("%s_%s", language, countryName);

      // Text with an underscore must equal language_country; otherwise a link starting with hgo or
      // one that had /dl/ must give the country code, and any other link the language.
      if (country.contains("_")) {
        if (!country.equals(languageCountry)) {
          throw new IncorrectCountryException("DeepLink has incorrect language and country. Expected: "
            + languageCountry + ". Actual: " + country);
        }
      } else {
        if (uriStr.startsWith("hgo") || hasDlPath) {
          if (!country.equals(countryName)) {
            throw new IncorrectCountryException(
              "DeepLink has incorrect country. Expected: " + countryName + ". Actual: " + country);
          }
        } else {
          if (!country.equals(language)) {
            throw new IncorrectCountryException(
              "DeepLink has incorrect language. Expected: " + language + ". Actual: " + country);
          }
        }
      }
      // Removes the first occurrence of the locale text, read as a regex.
      uriStr = uriStr.replaceFirst(country, "");
    }

    String fragment = uri.getFragment();
    final FragmentModel fragmentModel = FragmentParser.parse(fragment);
    final TitleCardAutoAction autoAction = fragmentModel.getAutoAction();

    String path = uriStr.replaceFirst(prefix, "").replaceFirst("#.*$", "").replaceFirst("\\.html$", "");
    String navigationPath = null;
    TitleCardArguments titleCardArguments = null;
    BestOfWebArguments bestOfWebArguments = null;
    try {
      TitleCardLinkParser titleCardLinkParser = new TitleCardLinkParser();
      String linkPattern = titleCardLinkParser.getLinkPattern(cq, path);
      TitleCardArguments.Builder builder = titleCardLinkParser.getTitleCardArgumentsBuilder(linkPattern, path);
      builder.setAutoAction(autoAction);
      titleCardArguments = builder.build();
    } catch (IncorrectSectionException e) {
      Uri pathUri = Uri.parse(path);
      navigationPath = pathUri.getPathSegments().isEmpty() ? null : pathUri.getPath().replace(".html", "");
      BestOfWebLinkParser bestOfWebLinkParser = new BestOfWebLinkParser();
      bestOfWebArguments = bestOfWebLinkParser.parse(path);
    }

    LinkModel linkModel = LinkModel.builder()
      .setPrefix(prefix)
      .setNavigationPath(navigationPath)
      .setTitleCardArguments(titleCardArguments)
      .setBestOfWebArguments(bestOfWebArguments)
      .setAction(autoAction.getAction())
      .setSource(fragmentModel.getSource())
      .build();
    return linkModel;
  }
}
