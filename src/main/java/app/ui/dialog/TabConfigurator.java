/*
 * Supplies the tab setup for the caution pager's TabLayoutMediator; it changes nothing on any tab,
 * so no text or icon comes from here.
 */
package app.ui.dialog;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

class TabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {

	final CautionDialog owner;

	TabConfigurator(CautionDialog owner) {
		this.owner = owner;
	}

	// tabs need no configuration
	@Override
	public void onConfigureTab(TabLayout.Tab tab, int position) {
	}
}
