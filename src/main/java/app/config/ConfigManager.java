/*
 * Holds the app's remote configuration and publishes each section to observers through LiveData.
 * applyConfigInfo is the entry point for a ConfigInfo. It pushes the image host and report
 * settings into ImageLoader and AppPrefs, then hands each section to its setter. Page setters
 * stamp every element with its page and component ids before posting. Because postValue delivers
 * on the main thread later, setters can run on any thread, and several posts made before delivery
 * reach observers only as the last value. The ready flag is separate: applyConfigInfo never sets
 * it, so callers must call markReady themselves.
 */
package app.config;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.common.util.Logger;
import app.common.util.StringUtil;
import app.image.ImageLoader;
import app.prefs.AppPrefs;

import com.cydalia.net.model.config.AdConfig;
import com.cydalia.net.model.config.Base;
import com.cydalia.net.model.config.Component;
import com.cydalia.net.model.config.ConfigElementInfo;
import com.cydalia.net.model.config.ConfigInfo;
import com.cydalia.net.model.config.Element;
import com.cydalia.net.model.config.ElementTree;
import com.cydalia.net.model.config.Oss;
import com.cydalia.net.model.config.Report;
import com.cydalia.net.model.config.ReportConfig;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConfigManager {

    /**
     * Companion accessor so Kotlin-style callers can reach the shared instance; it returns the
     * same object as getInstance.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Created eagerly when the class loads, so the LiveData fields exist before any observer
     * subscribes.
     */
    public static final ConfigManager instance = new ConfigManager();

    public final MutableLiveData<AdConfig> adConfigLiveData = new MutableLiveData<>();
    public final MutableLiveData<Base> baseLiveData = new MutableLiveData<>();
    public final MutableLiveData<ConfigElementInfo> homeLiveData = new MutableLiveData<>();
    public final MutableLiveData<ConfigElementInfo> newsLiveData = new MutableLiveData<>();
    public final MutableLiveData<ConfigElementInfo> scanLiveData = new MutableLiveData<>();
    public final MutableLiveData<ConfigElementInfo> userLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> readyMutableLiveData = new MutableLiveData<>();
    /**
     * Same object as readyMutableLiveData, exposed under the read-only type so observers cannot
     * post to it.
     */
    public final LiveData<Boolean> readyLiveData = this.readyMutableLiveData;

    /**
     * Has no getter here; configElementInfo holds the same start section for synchronous reads.
     */
    public final MutableLiveData<ConfigElementInfo> startLiveData = new MutableLiveData<>();

    /**
     * Written only by setStart, and null until that first runs.
     */
    public ConfigElementInfo configElementInfo;
    /**
     * Replaced on every setAdConfig call, including with null, which clears the previous config.
     */
    public AdConfig adConfig;

    public final LiveData<AdConfig> getAdConfigLiveData() {
        return this.adConfigLiveData;
    }

    public final LiveData<Base> getBaseLiveData() {
        return this.baseLiveData;
    }

    public final LiveData<ConfigElementInfo> getHomeLiveData() {
        return this.homeLiveData;
    }

    public final LiveData<Boolean> getReadyLiveData() {
        return this.readyLiveData;
    }

    public final ConfigElementInfo getConfigElementInfo() {
        return this.configElementInfo;
    }

    public final LiveData<ConfigElementInfo> getUserLiveData() {
        return this.userLiveData;
    }

    public final AdConfig getAdConfig() {
        return this.adConfig;
    }

    public static final ConfigManager getInstance() {
        return instance;
    }

    public final LiveData<ConfigElementInfo> getNewsLiveData() {
        return this.newsLiveData;
    }

    public final LiveData<ConfigElementInfo> getScanLiveData() {
        return this.scanLiveData;
    }

    /**
     * Ids are bound before posting, so observers never receive elements that lack their page and
     * component ids.
     */
    public final void setHome(ConfigElementInfo homeList) {
        bindElementIds(homeList);
        this.homeLiveData.postValue(homeList);
    }

    public final void setNews(ConfigElementInfo newsList) {
        bindElementIds(newsList);
        this.newsLiveData.postValue(newsList);
    }

    public final void setScan(ConfigElementInfo scanList) {
        bindElementIds(scanList);
        this.scanLiveData.postValue(scanList);
    }

    public final void setStart(ConfigElementInfo start) {
        bindElementIds(start);
        // Stored synchronously, so getConfigElementInfo returns the new start section even before
        // the posted value reaches observers.
        this.configElementInfo = start;
        this.startLiveData.postValue(start);
    }

    public final void setUser(ConfigElementInfo user) {
        bindElementIds(user);
        this.userLiveData.postValue(user);
    }

    public final void setAdConfig(AdConfig adConfig) {
        String wakeUp;
        Logger.DEFAULT.logWithDefaults(Logger.DEFAULT, null, "postAdConfig", false, 5, null);
        // A null config or a null wake-up string both fall back to "5", so the stored wake-up time
        // becomes 5.
        if (adConfig == null || (wakeUp = adConfig.getWakeUp()) == null) {
            wakeUp = "5";
        }
        // parseIntOrDefault falls back to 5 when wakeUp does not parse. The value is stored before
        // the post, so observers reading the stored wake-up time get the new one.
        AppPrefs.INSTANCE.setWakeUpTime(StringUtil.INSTANCE.parseIntOrDefault(wakeUp, 5));
        this.adConfig = adConfig;
        this.adConfigLiveData.postValue(adConfig);
    }

    /**
     * Posted as given; Base has no element tree, so no id binding is needed.
     */
    public final void setBase(Base base) {
        this.baseLiveData.postValue(base);
    }

    /**
     * A null info does nothing, so every LiveData and pref keeps its previous value.
     */
    public final void applyConfigInfo(ConfigInfo info) {
        if (info != null) {
            Base base = info.getBase();
            if (base != null) {
                Oss oss = base.getOss();
                if (oss != null) {
                    // The image host changes only when both base and its oss block are present;
                    // otherwise the earlier host stays.
                    ImageLoader.INSTANCE.setImageHost(oss.getHost());
                }
            }
            Report report = info.getReport();
            if (report != null) {
                ReportConfig reportConfig = report.getReportConfig();
                if (reportConfig != null) {
                    // Batch and interval overwrite the stored prefs only when positive; a batch of
                    // 0 keeps whatever was saved before.
                    if (reportConfig.getBatch() > 0) {
                        AppPrefs.INSTANCE.setReportConfigBatch(reportConfig.getBatch());
                    }
                    if (reportConfig.getIntervalTime() > 0) {
                        AppPrefs.INSTANCE.setReportConfigIntervalTime(reportConfig.getIntervalTime());
                    }
                    // Api and method are written with no check whenever reportConfig exists,
                    // unlike the two numeric settings above.
                    AppPrefs.INSTANCE.setReportConfigApi(reportConfig.getApi());
                    AppPrefs.INSTANCE.setReportConfigMethod(reportConfig.getMethod());
                }
            }
            // Every section is handed on even when it is null, so a missing section posts null to
            // its LiveData. The ad config goes first, so the wake-up pref is stored before the
            // other sections are posted.
            ConfigManager.instance.setAdConfig(info.getAd());
            ConfigManager.instance.setBase(info.getBase());
            ConfigManager.instance.setStart(info.getStart());
            ConfigManager.instance.setHome(info.getHome());
            ConfigManager.instance.setNews(info.getNews());
            ConfigManager.instance.setScan(info.getScan());
            ConfigManager.instance.setUser(info.getUser());
        }
    }

    // Gives every element the ids of the page and component that contain it.
    public final void bindElementIds(ConfigElementInfo info) {
        List<ElementTree> elementTree;
        // Null info, a null tree list, and null component or element lists are all skipped without
        // error.
        if (info != null && (elementTree = info.getElementTree()) != null) {
            for (ElementTree tree : elementTree) {
                List<Component> components = tree.getComponents();
                if (components != null) {
                    for (Component component : components) {
                        List<Element> elements = component.getElements();
                        if (elements != null) {
                            for (Element element : elements) {
                                // The page id comes from the enclosing tree and the component id
                                // from the enclosing component; an element under page 3 and
                                // component 7 gets setId(3, 7).
                                int pageId = tree.getPageId();
                                int componentId = component.getComponentId();
                                element.setId(pageId, componentId);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void markReady() {
        // Only true is ever posted here; this class never resets the flag to false.
        this.readyMutableLiveData.postValue(true);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor and ignores the marker argument.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ConfigManager getInstance() {
            return ConfigManager.getInstance();
        }
    }
}
