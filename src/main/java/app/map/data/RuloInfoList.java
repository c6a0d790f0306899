/*
 * Wraps the treat_rulo_infos array; the getter returns the live list, which is empty if the key is
 * absent.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class RuloInfoList implements Serializable {

    @SerializedName("treat_rulo_infos")
    private List<RuloInfo> treatRuloInfos = new ArrayList<>();

    public List<RuloInfo> getTreatRuloInfos() {
        return this.treatRuloInfos;
    }
}
