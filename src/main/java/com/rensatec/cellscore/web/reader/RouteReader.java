/*
 * Loads page definitions for route names from JSON assets under routes/ and caches the results per
 * flavor. A page is read from the current flavor's folder. When merging is enabled, it is merged
 * onto the page from routes/main/, which has its own cache. Global properties from
 * routes/common/global.json are read once and applied with the configured global values before the
 * page is cached. Files that fail to open or parse become CellsPage.EMPTY or an empty
 * GlobalDefinition, so these failures never raise an exception to the caller.
 */
package com.rensatec.cellscore.web.reader;

import android.content.Context;

import com.rensatec.cellscore.web.data.CellsPage;
import com.rensatec.cellscore.web.data.GlobalDefinition;
import com.rensatec.cellscore.web.deserializer.CellsPageDeserializer;
import com.rensatec.cellscore.web.deserializer.model.RouteReaderConfig;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class RouteReader {

  private static final String TAG = RouteReader.class.getSimpleName();

  private final Context mContext;
  /**
   * Holds finished pages, after merge and global replacement, keyed by flavor plus route name.
   */
  private final Map<String, CellsPage> mCache;
  /**
   * Holds raw pages from the main folder, so merges under different flavors do not reread the same
   * file.
   */
  private final Map<String, CellsPage> mMainFileCache;
  private final CellsPageDeserializer mMessageDeserializer;
  private final Map<String, String> mGlobalConfiguration;

  private String mFlavor;
  private boolean mIsMergeEnable;
  private GlobalDefinition mGlobalProperties;

  public RouteReader(final Context context, final RouteReaderConfig routeReaderConfig) {
    mContext = context;
    mMessageDeserializer = new CellsPageDeserializer();
    mCache = new HashMap<>();
    mMainFileCache = new HashMap<>();
    mFlavor = routeReaderConfig.getFlavor();
    mGlobalConfiguration = routeReaderConfig.getGlobalConfiguration();
    mIsMergeEnable = routeReaderConfig.isMergeEnable();
  }

  public CellsPage readRoute(final String routeName) {
    final CellsPage result;
    final String key = getCacheKey(mFlavor, routeName);
    final CellsPage cached = mCache.get(key);

    if (cached != null) {
      result = cached;
    } else {
      result = readPageDefinition(routeName);
    }
    return result;
  }

  private CellsPage readPageDefinition(final String routeName) {
    final CellsPage result;

    // With merge on, the main file is read once, cached apart from the page cache, and merged
    // with the flavored definition.
    CellsPage definition = readPageFile(mFlavor, routeName);
    if (mIsMergeEnable) {
      CellsPage commonFile = mMainFileCache.get(getCacheKey(null, routeName));
      if (commonFile == null) {
        commonFile = readPageFile(null, routeName);
        mMainFileCache.put(getCacheKey(null, routeName), commonFile);
      }
      // merge is called on the main page with the flavored page as its argument. A missing
      // flavored file still takes part, as CellsPage.EMPTY.
      result = commonFile.merge(definition);
    } else {
      result = definition;
    }
    // Global properties must be loaded before replace is called. After the first call this method
    // does nothing, even if that call fell back to an empty GlobalDefinition.
    readCommonProperties();
    final CellsPage replacedDefinition =
        mGlobalProperties.replace(result, mGlobalConfiguration);
    mCache.put(getCacheKey(mFlavor, routeName), replacedDefinition);
    return replacedDefinition;
  }

  private CellsPage readPageFile(final String flavor, final String routeName) {
    CellsPage result;
    // For example, flavor pro and route login read routes/pro/login.json, and a null flavor reads
    // routes/main/login.json.
    final String path = flavor == null ? "main/" : flavor + "/";
    try (final InputStream is =
        mContext.getAssets().open("routes/" + path + routeName + ".json")) {
      result = mMessageDeserializer.deserialize(is);
    } catch (final Exception e) {
      result = CellsPage.EMPTY;
    }
    return result;
  }

  private void readCommonProperties() {

    if (mGlobalProperties != null) {
      return;
    }
    try (final InputStream is = mContext.getAssets().open("routes/common/global.json")) {
      mGlobalProperties = mMessageDeserializer.deserializeGlobalProperties(is);
    } catch (final Exception e) {
      mGlobalProperties = new GlobalDefinition();
    }
  }

  /**
   * Cache keys include the flavor, so pages cached under the old flavor stay in the cache and are
   * reused if that flavor is set again.
   */
  public void setFlavor(final String flavor) {
    mFlavor = flavor;
  }

  private String getCacheKey(final String flavor, final String routeName) {
    // The key joins the flavor, or "main" when the flavor is null, directly to the route name. For
    // example, flavor pro and route login give the key prologin.
    return (flavor == null ? "main" : flavor) + routeName;
  }
}
