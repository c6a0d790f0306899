/*
 * Lists product codes as numeric strings, some with a model name, and lets callers select codes by
 * prefix or read a code as an int.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a enum class for product codes.
 */
public enum ProductCode {
    ClubPanasonic("1"),
    PanasonicStore("1001"),
    MyThings("1002"),
    MapGuideRs800("10200800"),
    MapGuideRs810("10200810"),
    MapGuideRsf1000("10201000"),
    MapGuideRsf600("10200600"),
    MapGuideRsf700("10200700"),
    ManualMCRS1("10001"),
    ManualMCRS20("10020"),
    ManualMCRS200("10200"),
    ManualMCRS520("10100520"),
    ManualMCRS800("10100800"),
    ManualMCRS810("10100810"),
    ManualMCRSF1000("10101000"),
    ManualMCRSF600("10100600"),
    ManualMCRSF700("10100700"),
    SmartSpeakerGuideRSF1000("10301000", "MC-RSF1000");


    private String code;
    private String modelName;

    ProductCode(String code) {
        // Codes without a model get an empty name, not null.
        this.modelName="";
        this.code = code;
    }

    ProductCode(String code, String modelName) {
        this.code = code;
        this.modelName = modelName;
    }

    // Add here whenever need to filter specific code
    public static String smartSpeakerPrefix = "1030";

    /**
     * Walks all constants in declaration order and keeps those whose code string starts with the
     * prefix. With 1030, only SmartSpeakerGuideRSF1000 matches.
     */
    public static List<ProductCode> filterByPrefix(String prefix){
        List<ProductCode> masters = new ArrayList<>();
        for(ProductCode productCode : ProductCode.values()){
            if(productCode.code.startsWith(prefix)) {
                masters.add(productCode);
            }
        }
        return masters;
    }
    public String getModelName(){
        return modelName;
    }

    public int getCodeNumber() {
        // Parses the code string, so "10200800" becomes the int 10200800. The largest code here,
        // 10301000, fits in an int.
        return Integer.parseInt(code);
    }
}
