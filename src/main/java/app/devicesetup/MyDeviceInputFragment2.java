/*
 * Registration form for a new device: onCreateView builds an ApplianceInfo from the stored
 * ApRuleInfo, with empty nickname and shop name and today's purchase date, and wires the listeners
 * that edit it. onStart runs DeviceFetchTask once with the nickname field. registerDevice checks
 * nickname, date, shop category and shop name length, shows every failure in one dialog, and only
 * when there are none runs DeviceLookupTask. onError returns quietly for API codes that mark a
 * name or store error and sends every other failure back to setup.
 */
package app.devicesetup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.area.BaseFragment;
import app.api.ApiException;
import app.exception.DateUtil;
import app.model.ApRuleInfo;
import app.model.ApplianceInfo;
import app.model.ProductInfo;
import app.model.PurchaseInfo;
import app.model.ShopCategory;
import app.model.ShopSelection;
import app.ui.dialog.MessageDialog;
import app.util.AppLogger;

import com.zennolor.GRS830.R;
import com.zennolor.GRS830.activity.BaseActivity;
import com.zennolor.GRS830.activity.mydevice.MyDeviceRegistrationActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyDeviceInputFragment2 extends BaseFragment{

  static final String      TAG         = MyDeviceInputFragment2.class.getSimpleName();
  /**
   * Form state edited by the listeners and checked in registerDevice; it is created in
   * onCreateView, so it is null before the view exists.
   */
  ApplianceInfo device      = null;
  ProductInfo    productInfo;
  /** カテゴリ選択用ダイアログ */
  androidx.appcompat.app.AlertDialog categoryDialog = null;

  /** MyDeviceRegistrationActivity */
  MyDeviceRegistrationActivity activity = null;
  /** ShopSelection */
  ShopSelection shopSelection;
  /** rootView */
  ViewGroup rootView = null;
  /** 購入日 */
  Calendar purchaseCalendar = Calendar.getInstance();
  /** APRuleInfo */
  ApRuleInfo apRuleInfo;
  boolean shopNameEntered = false;
  /** 入力内容を検証し機器登録を行う */
  void registerDevice() {
    AppLogger.logVerbose(TAG, "deviceRegister START");

    // Collects one message per failed check, each ending in a newline, so all problems appear
    // together in a single dialog.
    StringBuilder builder = new StringBuilder();
    // ニックネームチェック
    if (device.nickname == null || device.nickname.isEmpty()) {
      builder.append(requireContext().getString(R.string.msg_rulo_nickname_required)).append("\n");
    }
    // An empty nickname passes this check because its length 0 is not above the maximum; a
    // nickname one character over the maximum adds the length message.
    if (device.nickname.length() > getResources().getInteger(R.integer.device_nickname_max_length)) {
      builder.append(requireContext().getString(R.string.msg_rulo_nickname_word_count_under_10)).append("\n");
    }
    // 購入日チェック
    if (device.purchaseInfo.purchaseDate == null
        || device.purchaseInfo.purchaseDate.isEmpty()) {
      builder.append(requireContext().getString(R.string.msg_rulo_buy_day_required)).append("\n");
    }
    // 販売店カテゴリチェック
    if (device.purchaseInfo.shopCategoryName == null
        || device.purchaseInfo.shopCategoryName.isEmpty()) {
      builder.append(requireContext().getString(R.string.msg_rulo_shop_category_required)).append("\n");
    }
    // 販売店名チェック
    if (device.purchaseInfo.shopName.length()>getResources().getInteger(R.integer.device_shop_name_max_length)) {
      builder.append(requireContext().getString(R.string.msg_rulo_shop_word_count_under_50)).append("\n");
    }
    // エラーメッセージがある
    String errorMsg = builder.toString();
    if (!errorMsg.isEmpty()) {
      // 一番後ろの改行を削除
      int lastIndexOf = errorMsg.lastIndexOf('\n');
      // Trims only the final newline, so "A\nB\n" becomes "A\nB" and the dialog ends without a
      // blank line.
      if (lastIndexOf != -1) {
        errorMsg = errorMsg.substring(0, lastIndexOf);
      }
      // エラーダイアログを表示
      MessageDialog dialog = new MessageDialog(requireContext());
      dialog.setMessage(errorMsg)
          .setPositiveButton(requireContext().getString(R.string.btnGoBack))
          .show();
      // Returns without starting any task and leaves the form as it was.
      return;
    }
    // The cast throws ClassCastException if getActivity() does not return a BaseActivity.
    BaseActivity baseActivity = (BaseActivity) getActivity();
    // The lookup task starts only after every check above has passed.
    baseActivity.executeTask(new DeviceLookupTask( this,requireContext()));
    AppLogger.logVerbose(TAG, "deviceRegister END");
  }

  /** ニックネーム入力欄を渡してタスクを実行する */
  void openNicknameInput() {
	  // rootView must already be inflated, so this may only run after onCreateView, which onStart
	  // ensures.
	  EditText etNickname = (EditText) rootView
              .findViewById(R.id.etNickname);
      ((BaseActivity) getActivity()).executeTask(
              new DeviceFetchTask(this, requireContext(), etNickname));
  }

  /** 販売店カテゴリ選択ダイアログを生成する */
  void showCategoryDialog(View rootView) {
    AppLogger.logVerbose(TAG, "makeCategoryDialog START");

    // The rootView parameter hides the field of the same name; the category text view is looked up
    // in the view passed in.
    TextView tvCategoryName = (TextView) rootView.findViewById(R.id.tvPurchaseShopCategory);

    List<String> categoryNameList = new ArrayList<String>();
    // With no shopSelection, no dialog is built and categoryDialog keeps its previous value, null
    // at first.
    if (shopSelection != null) {
      for (ShopCategory shopCategory : shopSelection.shopCategories) {
        categoryNameList.add(shopCategory.shopCategoryName);
      }

      androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder( requireContext());
      // Items appear in shopCategories order; DeviceTypeSelectListener receives the tapped index
      // and the category text view.
      dialogBuilder.setItems(categoryNameList.toArray(
          new String[categoryNameList.size()]),
          new DeviceTypeSelectListener(this, tvCategoryName));
      // create() builds the dialog without showing it.
      categoryDialog = dialogBuilder.create();
    }
    AppLogger.logVerbose(TAG, "makeCategoryDialog END");
  }

  /**
   * Error codes are matched by a server prefix and an error-kind suffix, both from string
   * resources; a match returns and keeps the user on this screen, while anything else, including
   * non-API exceptions and empty codes, calls returnToSetup.
   */
  @Override
  public void onError(Exception exception) {
    if (exception instanceof ApiException) {
      ApiException apiException = (ApiException) exception;
      String errorCode = apiException.getErrorCode();
      // 機器名称登録エラーの場合
      if (!TextUtils.isEmpty(errorCode)) {
        // Cleaner-server prefix with a device name, store name or input character suffix, or
        // Acpf-server prefix with a duplicate-name suffix, counts as a field error.
        if ((errorCode.startsWith(getString(R.string.error_code_Cleaner_Server)) &&
                (errorCode.endsWith(getString(R.string.error_code_device_name_error))
                        || errorCode.endsWith(getString(R.string.error_code_store_name_error))
                        || errorCode.endsWith(getString(R.string.error_code_cannot_input_charactor_error))))
                || (errorCode.startsWith(getString(R.string.error_code_Acpf_Server)) &&
                (errorCode.endsWith(getString(R.string.error_code_device_name_duplicate_error))))
        ) {
          return;
        }
      }
    }
    // その他のエラー時の処理
    activity.returnToSetup();
  }

  /**
   * nicknameInputShown lets the fetch run on the first start only, not each time the fragment is
   * restarted; the flag lives in the instance, so a recreated fragment runs it again.
   */
  @Override
  public void onStart() {
    AppLogger.logVerbose(TAG, "onStart START");
    super.onStart();
    // 初回のみ実行する
    if (!nicknameInputShown) {
      nicknameInputShown = true;
      openNicknameInput();
    }
    AppLogger.logVerbose(TAG, "onStart END");
  }
  /** 機器ニックネーム入力欄表示済みフラグ */
  private boolean nicknameInputShown = false;

  @Override
  public void onAttach(Context context) {
    AppLogger.logVerbose(TAG, "onAttach START");
    super.onAttach(context);
    // activity is set only for a MyDeviceRegistrationActivity host; otherwise it stays null and
    // onError's returnToSetup call throws.
    if(context instanceof  MyDeviceRegistrationActivity) {
      activity = (MyDeviceRegistrationActivity) context;
    }
    AppLogger.logVerbose(TAG, "onAttach END");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    AppLogger.logVerbose(TAG, "onCreateView START");
    rootView = (ViewGroup) inflater.inflate(R.layout.fragment_my_device_input, container, false);
    View baseView = rootView.findViewById(R.id.baseView);
    baseView.setOnClickListener(new KeyboardHideClickListener(this));
    
    // A new ApplianceInfo on every view creation discards earlier input; nickname and shopName
    // start empty so the length checks in registerDevice always see a string.
    device = new ApplianceInfo();
    device.nickname = "";
    device.purchaseInfo = new PurchaseInfo();
    device.purchaseInfo.shopName = "";

    // The stored ApRuleInfo supplies applianceId, hashGuId and commId; the part id is copied and
    // shown only when present.
    apRuleInfo = ApRuleInfo.load(requireContext());
    device.applianceId = apRuleInfo.applianceId;
    device.hashedGuid = apRuleInfo.hashGuId;
    device.comId = apRuleInfo.commId;
    if (apRuleInfo.partId != null) {
      device.productCode = apRuleInfo.partId;
      TextView tvPartID = rootView.findViewById(R.id.tvPartID);
      tvPartID.setText(apRuleInfo.partId);
    }

    // 登録ボタン
    rootView.findViewById(R.id.buttonRegister)
        .setOnClickListener(new BackClickListener(this));

    // ニックネームの変更時
    ((EditText) rootView.findViewById(R.id.etNickname)).addTextChangedListener(new NicknameTextWatcher(this));
    ((TextView) rootView.findViewById(R.id.tvNicknameLength)).setText(getString(R.string.labelMaxLength, getResources().getInteger(R.integer.device_nickname_max_length)));

    View purchaseEntry = rootView.findViewById(R.id.buttonPurchaseDate);
    TextView tvPurchaseDate = (TextView) rootView.findViewById(R.id.tvPurchaseDate);
    // purchaseCalendar is reset here as well, so a recreated view starts again from today.
    purchaseCalendar = Calendar.getInstance();
    device.purchaseInfo.purchaseDate = DateUtil.formatApiDate(requireContext(),
        purchaseCalendar.getTime());
    // Calendar.MONTH counts from 0, so March is 2 and is shown as 2 + 1 = 3.
    tvPurchaseDate.setText(getString(R.string.formatPurchaseDate,
        purchaseCalendar.get(Calendar.YEAR),
        purchaseCalendar.get(Calendar.MONTH) + 1,
        purchaseCalendar.get(Calendar.DATE)));
    purchaseEntry.setOnClickListener(new PurchaseDateClickListener(this, tvPurchaseDate));

    // 販売店入力
    rootView.findViewById(R.id.btnPurchaseShopCategory).setOnClickListener(new ShowDialogClickListener(this));

    // 販売店入力の変更時処理
    EditText etPurchaseShopName = (EditText) rootView.findViewById(R.id.etPurchaseInfoShopName);
    etPurchaseShopName.addTextChangedListener(new PurchaseShopNameTextWatcher(this));
    TextView tvPurchaseShopNameMaxLength = (TextView) rootView.findViewById(R.id.tvPurchaseInfoShopNameLength);

    // Both max-length labels read the same integer resources that registerDevice checks against,
    // so changing a limit changes label and check together.
    tvPurchaseShopNameMaxLength.setText(getString(R.string.labelMaxLength, getResources().getInteger(R.integer.device_shop_name_max_length)));
    AppLogger.logVerbose(TAG, "onCreateView END");
    return rootView;
  }

}
