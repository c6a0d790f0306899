/*
 * Keeps the shared constant state for a state-list drawable with transitions. Keyframe children
 * are added through the parent's state-set store, with an int kept per child position. Transition
 * children are found through a long key that packs the from-state and to-state. That key's value
 * packs the child position together with flag bits. Drawables built from this state share both
 * maps until cloneArrays swaps in copies.
 */
package app.statedrawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

class StateListState extends UpdateHeightRunnable {
   LongSparseArray<Long> stateKeyMap;
   SparseArrayCompat<Integer> childFlags;

   /**
    * With an original state, both maps are shared by reference rather than copied, so cloneArrays
    * has to run before either holder changes them.
    */
   StateListState(StateListState orig, DismissAllDialogsListener owner, Resources res) {
      super(orig, owner, res);
      if (orig != null) {
         this.stateKeyMap = orig.stateKeyMap;
         this.childFlags = orig.childFlags;
      } else {
         this.stateKeyMap = new LongSparseArray<>();
         this.childFlags = new SparseArrayCompat<>();
      }

   }

   // start state in the upper 32 bits, end state (sign-extended) in the lower bits
   private static long packKey(int startState, int endState) {
      return (long)startState << 32 | endState;
   }

   int addStateDrawable(int[] stateSet, Drawable dr, int transitionId) {
      int pos = super.addStateSetDrawable(stateSet, dr);
      this.childFlags.put(pos, transitionId);
      return pos;
   }

   /**
    * The child position goes in the low 32 bits, bit 33 is set when the transition is reversible,
    * and bit 32 is set only on the reversed key. For position 3, reversible from 1 to 2: key (1,2)
    * maps to 3|1<<33 and key (2,1) maps to 3|1<<32|1<<33.
    */
   int addTransition(int fromState, int toState, Drawable dr, boolean reversible) {
      int pos = super.addChildDrawable(dr);
      long keyL = packKey(fromState, toState);
       long packedPos = (long)pos;
       long reversibleFlag = reversible ? 8589934592L : 0L;
       this.stateKeyMap.put(keyL, packedPos | reversibleFlag);
      if (reversible) {
         keyL = packKey(toState, fromState);
         this.stateKeyMap.put(keyL, packedPos | 4294967296L | reversibleFlag);
      }

      return pos;
   }

   /**
    * Negative ids and positions that were never registered both yield 0.
    */
   int getIndexForChild(int stateId) {
      return stateId >= 0 ? (Integer)this.childFlags.get(stateId, 0) : 0;
   }

   int indexOfStateSet(int[] stateSet) {
      int pos = super.indexOfState(stateSet);
      // If no state set matches, the lookup falls back to the entry registered for
      // StateSet.WILD_CARD.
      return pos >= 0 ? pos : super.indexOfState(StateSet.WILD_CARD);
   }

   int getTransition(int fromState, int toState) {
      long keyL = packKey(fromState, toState);
      // The int cast drops the flag bits, so both directions of a reversible pair return the same
      // child, and an unknown pair returns -1.
      return (int)this.stateKeyMap.get(keyL, -1L).longValue();
   }

   boolean hasEnterTransition(int stateId, int toState) {
     long keyL = packKey(stateId, toState);
      // Tests bit 32, which only the reversed entry carries; a missing key reads -1L, whose bits
      // are all set.
      return ((Long)this.stateKeyMap.get(keyL, -1L) & 4294967296L) != 0L;
   }

   boolean hasExitTransition(int stateId, int toState) {
       long keyL = packKey(stateId, toState);
      // Tests bit 33, which both entries of a reversible pair carry.
      return ((Long)this.stateKeyMap.get(keyL, -1L) & 8589934592L) != 0L;
   }

   @Override
   public Drawable newDrawable() {
      return new DismissAllDialogsListener(this, (Resources)null);
   }

   @Override
   public Drawable newDrawable(Resources res) {
      return new DismissAllDialogsListener(this, res);
   }

   @Override
   void cloneArrays() {
      this.stateKeyMap = this.stateKeyMap.clone();
      this.childFlags = this.childFlags.clone();
   }
}
