/*
 * Holds eight AreaSlot objects, all created up front so none is null. Callers reach a slot either
 * by container index 0 to 7 or by a slot id string, where the id equals the index plus 11.
 */
package app.map.data;

import java.io.Serializable;

public class AreaSlotTable implements Serializable {

    private static final int SLOT_ID_OFFSET = 11;
    private static final int MAX_SLOT_ID = 8;

    private AreaSlot[] slots = new AreaSlot[MAX_SLOT_ID];

    public AreaSlotTable() {
        for (int i = 0; i < MAX_SLOT_ID; i++) {
            this.slots[i] = new AreaSlot();
        }
    }

    //container index
    public AreaSlot getSlot(int slotNum){
        if(0 > slotNum || slotNum >= MAX_SLOT_ID) return null;
        return this.slots[slotNum];
    }

    /**
     * Example: "13" gives index 2, while "19" gives 8 and returns null. A null or non-numeric id
     * throws NumberFormatException inside the try and also returns null.
     */
    public AreaSlot getSlotById(String srcSlotId){
        AreaSlot result = null;

        try{
            int slotNum = Integer.parseInt(srcSlotId)-SLOT_ID_OFFSET;
            if(0 <= slotNum && slotNum < MAX_SLOT_ID) result = this.slots[slotNum];
        }catch(Exception ignored){}

        return result;
    }

    /**
     * An out-of-range or unparsable id changes nothing and raises no error.
     */
    public void setSlotById(String srcSlotId, AreaSlot srcSlot){
        try{
            int slotNum = Integer.parseInt(srcSlotId)-SLOT_ID_OFFSET;
            if(0 <= slotNum && slotNum < MAX_SLOT_ID) this.slots[slotNum] = srcSlot;
        }catch(Exception ignored){}
    }
}
