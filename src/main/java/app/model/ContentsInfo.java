/*
 * Holds the server's content catalog: screen pages matched by screen id and external sites matched
 * by product code, each with a URL. The stored copy is read through
 * PreferenceStore.loadVersionData. applyUpdateNotifications makes this instance the stored copy.
 * For each checked guide or manual site whose version string differs between the old and new
 * copies, it removes that site's stored file path through PreferenceStore.
 */
package app.model;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import app.util.PreferenceStore;

public class ContentsInfo implements Serializable {


    @SerializedName("absolute")
    public boolean absolute;

    /**
     * Left null when the JSON lacks this key, and both finders then return null instead of
     * throwing.
     */
    @SerializedName("contents")
    public List<ScreenContent> contents;


    @SerializedName("external_sites")
    public List<ExternalSite> externalSites;

    public static ContentsInfo load(Context context) {
        return PreferenceStore.loadVersionData(context);
    }

    public ScreenContent findContent(ScreenId screenId) {
        // Returns the first entry whose screenId string equals the enum's code, so AboutThisApp
        // matches screen_id "60". It returns null when the id, the list or a match is missing.
        if (screenId != null && contents != null) {
            for (ScreenContent screenContent : contents) {
                if (screenId.getCode().equals(screenContent.screenId)) {
                    return screenContent;
                }
            }
        }
        return null;
    }


    /**
     * Compares the site's int id with the product code parsed as a number, so a site with id
     * 10200800 matches MapGuideRs800. Returns the first match, or null.
     */
    public ExternalSite findExternalSite(ProductCode code) {
        if (code != null && externalSites != null) {
            for (ExternalSite site : externalSites) {
                if (code.getCodeNumber() == site.id) {
                    return site;
                }
            }
        }
        return null;
    }

    // Saves this info and drops stored files whose site version has changed
    public void applyUpdateNotifications(Context context) {

        // The old copy must be read before saveVersionData overwrites it. Otherwise every
        // comparison below would see the new data on both sides.
        ContentsInfo oldContentsInfo = ContentsInfo.load(context);
        PreferenceStore.saveVersionData(context, this);
        // On the first save there is nothing to compare against, so no stored path is removed.
        if (oldContentsInfo == null) return;

        // Each block looks up one product's site in the old and new copies. The five map guide
        // checks each clear a separate map guide path.
        ExternalSite mapGuideRs800 = oldContentsInfo.findExternalSite(ProductCode.MapGuideRs800);
        ExternalSite mapGuideRs800New = findExternalSite(ProductCode.MapGuideRs800);
        // A path is removed only when the site is present in both copies with different version
        // strings, so a site that was added or dropped leaves its path alone. The old version must
        // be non-null because equals is called on it.
        if (mapGuideRs800 != null && mapGuideRs800New != null && !mapGuideRs800.version.equals(mapGuideRs800New.version)) {
            PreferenceStore.removeMapGuideFilePathRs800(context);
        }

        ExternalSite mapGuideRs810 = oldContentsInfo.findExternalSite(ProductCode.MapGuideRs810);
        ExternalSite mapGuideRs810New = findExternalSite(ProductCode.MapGuideRs810);
        if (mapGuideRs810 != null && mapGuideRs810New != null && !mapGuideRs810.version.equals(mapGuideRs810New.version)) {
            PreferenceStore.removeMapGuideFilePathRs810(context);
        }

        ExternalSite mapGuideRsf1000 = oldContentsInfo.findExternalSite(ProductCode.MapGuideRsf1000);
        ExternalSite mapGuideRsf1000New = findExternalSite(ProductCode.MapGuideRsf1000);
        if (mapGuideRsf1000 != null && mapGuideRsf1000New != null && !mapGuideRsf1000.version.equals(mapGuideRsf1000New.version)) {
            PreferenceStore.removeMapGuideFilePathRsf1000(context);
        }

        ExternalSite mapGuideRsf600 = oldContentsInfo.findExternalSite(ProductCode.MapGuideRsf600);
        ExternalSite mapGuideRsf600New = findExternalSite(ProductCode.MapGuideRsf600);
        if (mapGuideRsf600 != null && mapGuideRsf600New != null && !mapGuideRsf600.version.equals(mapGuideRsf600New.version)) {
            PreferenceStore.removeMapGuideFilePathRsf600(context);
        }

        ExternalSite mapGuideRsf700 = oldContentsInfo.findExternalSite(ProductCode.MapGuideRsf700);
        ExternalSite mapGuideRsf700New = findExternalSite(ProductCode.MapGuideRsf700);
        if (mapGuideRsf700 != null && mapGuideRsf700New != null && !mapGuideRsf700.version.equals(mapGuideRsf700New.version)) {
            PreferenceStore.removeMapGuideFilePathRsf700(context);
        }

        // The manual sites follow the same rule and each clears its own manual file path.
        // ManualMCRS1, ManualMCRS20 and ManualMCRS200 are not compared here.
        ExternalSite manualMCRS800 = oldContentsInfo.findExternalSite(ProductCode.ManualMCRS800);
        ExternalSite manualMCRS800New = findExternalSite(ProductCode.ManualMCRS800);
        if (manualMCRS800 != null && manualMCRS800New != null && !manualMCRS800.version.equals(manualMCRS800New.version)) {
            PreferenceStore.removeManualFilePathRs800(context);
        }

        ExternalSite manualMCRS810 = oldContentsInfo.findExternalSite(ProductCode.ManualMCRS810);
        ExternalSite manualMCRS810New = findExternalSite(ProductCode.ManualMCRS810);
        if (manualMCRS810 != null && manualMCRS810New != null && !manualMCRS810.version.equals(manualMCRS810New.version)) {
            PreferenceStore.removeManualFilePathRs810(context);
        }

        ExternalSite manualMCRS520 = oldContentsInfo.findExternalSite(ProductCode.ManualMCRS520);
        ExternalSite manualMCRS520New = findExternalSite(ProductCode.ManualMCRS520);
        if (manualMCRS520 != null && manualMCRS520New != null && !manualMCRS520.version.equals(manualMCRS520New.version)) {
            PreferenceStore.removeManualFilePathRs520(context);
        }

        ExternalSite manualMCRSF1000 = oldContentsInfo.findExternalSite(ProductCode.ManualMCRSF1000);
        ExternalSite manualMCRSF1000New = findExternalSite(ProductCode.ManualMCRSF1000);
        if (manualMCRSF1000 != null && manualMCRSF1000New != null && !manualMCRSF1000.version.equals(manualMCRSF1000New.version)) {
            PreferenceStore.removeManualFilePathRsf1000(context);
        }

        ExternalSite manualMCRSF600 = oldContentsInfo.findExternalSite(ProductCode.ManualMCRSF600);
        ExternalSite manualMCRSF600New = findExternalSite(ProductCode.ManualMCRSF600);
        if (manualMCRSF600 != null && manualMCRSF600New != null && !manualMCRSF600.version.equals(manualMCRSF600New.version)) {
            PreferenceStore.removeManualFilePathRsf600(context);
        }

        ExternalSite manualMCRSF700 = oldContentsInfo.findExternalSite(ProductCode.ManualMCRSF700);
        ExternalSite manualMCRSF700New = findExternalSite(ProductCode.ManualMCRSF700);
        if (manualMCRSF700 != null && manualMCRSF700New != null && !manualMCRSF700.version.equals(manualMCRSF700New.version)) {
            PreferenceStore.removeManualFilePathRsf700(context);
        }

        // Smart speaker guides are found by code prefix rather than one block each, so any
        // ProductCode whose code starts with 1030 falls under this check. The stored path is keyed
        // by model name, for example MC-RSF1000 for SmartSpeakerGuideRSF1000.
        List<ProductCode> productCodes = ProductCode.filterByPrefix(ProductCode.smartSpeakerPrefix);
        for (ProductCode p : productCodes) {
            ExternalSite existing = oldContentsInfo.findExternalSite(p);
            ExternalSite update = findExternalSite(p);
            if (existing != null && update != null && !existing.version.equals(update.version)) {
                PreferenceStore.removeSmartSpeakerGuideFilePath(context, p.getModelName());
            }
        }
    }
}
