package app.ble;

/**
 * コマンド実行結果クラス
 */
public class CommandResult {

	/**
	 * コマンド
	 */
	private CommandType type;

	/**
	 * ステータス
	 */
	private ResultCode status;

	/**
	 * スキャンの結果デバイス情報
	 */
	private DeviceInfo2[] items = new DeviceInfo2[0];

	/**
	 * メッセージ
	 */
	private String message = "";

	/**
	 * デバイス接続状態
	 */
	private DeviceInfo info = new DeviceInfo();

	/**
	 * WIFIステータス
	 */
	private MachineIdHolder wifi = new MachineIdHolder();

	/**
	 * 地図の生成を開始結果
	 */

	private MacAddressHolder mapData = new MacAddressHolder();

	/**
	 * セットアップの経過を通知
	 */
	private DeviceIdHolder setup = new DeviceIdHolder();

	/**
	 * Wifiリストの結果
	 */
	private WifiNetwork[] entries = new WifiNetwork[0];

	private MapData bt = new MapData();

	private SsidHolder payload = new SsidHolder();

	private PskHolder map = new PskHolder();

	/**
	 * コンストラクタ
	 * 
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 */
	public CommandResult(final CommandType type, final ResultCode status) {
		// Payload fields not given to a constructor keep their defaults: empty arrays, an empty
		// message and fresh holders. Their getters therefore return non-null unless null was
		// passed in. getBt() is the exception.
		this.type = type;
		this.status = status;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 * @param message
	 *            メッセージ
	 */
	public CommandResult(final CommandType type, final ResultCode status, final String message) {
		this.type = type;
		this.status = status;
		this.message = message;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 * @param items
	 *            デバイス情報
	 */
	public CommandResult(final CommandType type, final ResultCode status, final DeviceInfo2[] items) {
		this.type = type;
		this.status = status;
		// Arrays are stored as given, so caller and result share the same array.
		this.items = items;
	}

	/**
	 * コンストラクタ
	 *
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 * @param info
	 *            デバイス接続状態
	 */
	public CommandResult(final CommandType type, final ResultCode status, final DeviceInfo info) {
		this.type = type;
		this.status = status;
		this.info = info;
	}

	/**
	 * コンストラクタ
	 *
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 * @param wifi
	 *            WIFIステータス
	 */
	public CommandResult(final CommandType type, final ResultCode status, final MachineIdHolder wifi) {
		this.type = type;
		this.status = status;
		this.wifi = wifi;
	}

	/**
	 * コンストラクタ
	 *
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 * @param setup
	 *            セットアップの経過
	 */
	public CommandResult(final CommandType type, final ResultCode status, final DeviceIdHolder setup) {
		this.type = type;
		this.status = status;
		this.setup = setup;
	}

	/**
	 * コンストラクタ
	 *
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 * @param mapData
	 *            地図の生成を開始結果
	 */
	public CommandResult(final CommandType type, final ResultCode status, final MacAddressHolder mapData) {
		this.type = type;
		this.status = status;
		this.mapData = mapData;
	}

	/**
	 * コンストラクタ
	 *
	 * @param type
	 *            コマンド
	 * @param status
	 *            ステータス
	 * @param entries
	 *            Wifiリストの結果
	 */
	public CommandResult(final CommandType type, final ResultCode status, final WifiNetwork[] entries) {
		this.type = type;
		this.status = status;
		this.entries = entries;
	}

	public CommandResult(final CommandType type, final ResultCode status, final MapData bt) {
		this.type = type;
		this.status = status;
		this.bt = bt;
	}

	public CommandResult(final CommandType type, final ResultCode status, final SsidHolder payload) {
		this.type = type;
		this.status = status;
		// bt is nulled for SsidHolder results, so getBt() returns null for MAP_STATUS results
		// built in GattCallback.
		this.bt = null;
		this.payload = payload;
	}

	public CommandResult(final CommandType type, final ResultCode status, final PskHolder map) {
		this.type = type;
		this.status = status;
		// bt is nulled here as well, so getBt() returns null for PskHolder results.
		this.bt = null;
		this.map = map;
	}

	/**
	 * メッセージを取得
	 * 
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * デバイス接続状態を取得
	 *
	 * @return
	 */
	public DeviceInfo getInfo() {
		return info;
	}

	/**
	 * Returns null for results built with an SsidHolder or a PskHolder.
	 */
	public MapData getBt() {
		return bt;
	}

	/**
	 * For MAP_STATUS results created by GattCallback, this holds "1" or "0".
	 */
	public SsidHolder getPayload() {
		return payload;
	}

	/**
	 * コマンド種別を取得
	 * 
	 * @return
	 */
	public CommandType getType() {
		return type;
	}

	public PskHolder getMap() {
		return map;
	}

	/**
	 * 地図の生成を開始結果を取得
	 *
	 * @return
	 */
	public MacAddressHolder getMapData() {
		return mapData;
	}

	/**
	 * Wifiリストの結果の情報を取得
	 *
	 * @return
	 */
	public WifiNetwork[] getEntries() {
		return entries;
	}

	/**
	 * セットアップの経過を取得
	 *
	 * @return
	 */
	public DeviceIdHolder getSetup() {
		return setup;
	}

	/**
	 * コマンド結果ステータスを取得
	 * 
	 * @return
	 */
	public ResultCode getStatus() {
		return status;
	}

	/**
	 * WIFIステータス
	 *
	 * @return
	 */
	public MachineIdHolder getWifi() {
		return wifi;
	}
}
