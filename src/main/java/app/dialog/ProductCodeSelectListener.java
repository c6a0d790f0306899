package app.dialog;

import app.model.ProductInfo;

/**
 * Handles product code selection
 */
public interface ProductCodeSelectListener {
    /**
     * Called once when OK is pressed, with the product marked at that moment.
     */
    void onSelect(ProductInfo productInfo);
}
