/*
 * Background loader that opens a TCP connection, writes one request string, reads the reply until
 * the peer closes, and turns the reply into a response object. loadInBackground calls fetchData,
 * which checks for Wi-Fi, connects with the configured timeout, hands off to writeSocket and
 * readSocket, then closes both streams. The first line of the reply is split as a status line into
 * type, code and reason. Only a code starting with 2 has its remaining lines parsed into key/value
 * parameters. Connection failures become a response with a connection-error status instead of a
 * thrown exception.
 */
package app.telnemex;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.zennolor.GRS830.R;

import app.exception.BaseAreaFragment;
import app.exception.SocketIOException;
import app.model.RuloResponse;
import app.util.AppLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.regex.PatternSyntaxException;

/**
 * ソケット通信のLoader<br/>
 *
 */
class SocketLoader extends AsyncTaskLoader<RuloResponse> {

    // ====================================================================================================== //
    // ===================================== スタティック定義 ================================================ //
    // ====================================================================================================== //

    /** デバッグ用 */
    private static final String TAG = "d";

    // ====================================================================================================== //
    // ==================================== インスタンス変数 ================================================= //
    // ====================================================================================================== //

    /** IPアドレス */
    private String host;

    /** ポート */
    private int port = -1;

    /** リクエスト文 */
    private String request = null;

    /** 接続のタイムアウト時間（ミリ秒） */
    private int timeout = 50000;

    // ====================================================================================================== //
    // ====================================== サブルーチン ================================================== //
    // ====================================================================================================== //

    /**
     * データ通信処理
     * @return 受信データ
     */
    private String fetchData() throws BaseAreaFragment {
        AppLogger.logVerbose(TAG, "dataLoad START");

        Socket socket = null;
        PrintWriter output = null;
        String resultMessage;

        try {
            // The Wi-Fi check comes before the host check, so without Wi-Fi the exception is
            // raised even for an empty host; loadInBackground turns it into an error response.
            if(!RuloNetworkUtils.isWifiConnected(getContext())) {
                throw new BaseAreaFragment(getContext().getString(R.string.msg_network_connection_required));
            }
            if(host == null || host.length() == 0) {
                // A null or empty host returns null, and loadInBackground passes that on as a null
                // result.
                return null;
            }

            // ポート未指定時は80番を使用
            if(port < 0) {
                // This writes the field itself, so a later load on the same instance also uses 80.
                port = 80;
            }

            // 接続
            socket = new Socket();
            socket.connect(new InetSocketAddress(host, port), timeout);
            // The same timeout limits each blocking read; a peer that stays silent makes readLine
            // throw once that many milliseconds pass.
            socket.setSoTimeout(timeout);
            output = new PrintWriter(
                    new OutputStreamWriter(socket.getOutputStream(), Charset.defaultCharset()),
                    true);

            // 送信
            writeSocket(output, request);

            // 受信
            resultMessage = readSocket(socket);

        } catch (IOException e) {
            // Connection and stream failures are rewrapped so that loadInBackground can catch them
            // along with the Wi-Fi exception.
            throw new SocketIOException(e);
        } finally {
            // Closing the writer closes the socket's output stream; socket.close still runs for
            // the case where the writer was never created.
            if(output != null) {
                output.close();
            }
            if(socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    AppLogger.logError(TAG, e);
                }
            }
        }

        AppLogger.logVerbose(TAG, "dataLoad END");
        return resultMessage;
    }

    /**
     * パラメータ解析（戻りオプション部分に’=’’:’を含む場合）
     * @param parameter SPCの指定パラメータ
     * @param resultList 受信結果文字列リスト
     */
    private void parseParameters(RuloResponse parameter, String[] resultList) {
        AppLogger.logVerbose(TAG, "parseParameter START");
        parameter.params = new HashMap<String, String>();
        // Index 1 skips the status line. A line containing '=' is split at its first '=',
        // otherwise at its first ':'. For example, "a=b:c" gives key a with value b:c, and "x:y"
        // gives key x with value y. Lines with neither character, blank ones included, are
        // skipped, and a repeated key keeps its last value.
        for(int resultListCount = 1; resultListCount < resultList.length; resultListCount++) {
            String[] keyValue = null;
            if(resultList[resultListCount].contains("=")) {
                keyValue = resultList[resultListCount].split("=", 2);
                if(keyValue.length != 2) {
                    continue;
                }
                parameter.params.put(keyValue[0], keyValue[1]);
            } else if(resultList[resultListCount].contains(":")) {
                keyValue = resultList[resultListCount].split(":", 2);
                if(keyValue.length != 2) {
                    continue;
                }
                parameter.params.put(keyValue[0], keyValue[1]);
            }
        }
        AppLogger.logVerbose(TAG, "parseParameter END");
    }

    /**
     * 受信処理
     * @param socket ソケット
     * @return 受信データ
     */
    private String readSocket(Socket socket) {
        AppLogger.logVerbose(TAG, "socketInput START");
        String message = null;

        BufferedReader br = null;
        try {
            br = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), Charset.defaultCharset()));
            StringBuilder buf = new StringBuilder();
            String data = null;

            // Lines are read until the peer closes its side, and each line gets CRLF back whatever
            // its original ending, so loadInBackground can normalize on CRLF alone.
            while((data = br.readLine()) != null) {
                buf.append(data);
                buf.append("\r\n");
                AppLogger.logVerbose(TAG, data);
            }
            message = buf.toString();
        } catch (IOException e) {
            // On any read failure, a timeout included, message stays null and the partial text is
            // dropped. fetchData then returns null, and RuloLoaderCallbacks reports a system
            // error.
            AppLogger.logError(TAG, e);
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
            } catch (IOException e) {
                AppLogger.logError(TAG, e);
            }
        }
        AppLogger.logVerbose(TAG, "socketInput END");
        return message;
    }

    /**
     * 送信処理
     * @param output ソケットオブジェクト
     * @param message 送信文字列
     */
    private void writeSocket(PrintWriter output, String message) {
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_, "socketOutput START");
        // A null or empty request sends nothing, yet the reply is still read afterwards.
        if(output != null && message != null && message.length() >= 1) {
            output.write(message);
            AppLogger.logVerbose(TAG_, "SendMessage:" + message);
            // write never triggers the writer's auto-flush, which only println, printf and format
            // do, so this flush is what pushes the request out.
            output.flush();
        }
        AppLogger.logVerbose(TAG_, "socketOutput END");
    }

    // ====================================================================================================== //
    // ================================== パブリック定義 ==================================================== //
    // ====================================================================================================== //

    /**
     * コンストラクタ
     * @param context アプリケーションコンテキスト
     * @param hostIP IPアドレス
     * @param port ポート番号
     * @param request リクエスト文
     * @param timeout タイムアウト時間（ミリ秒）
     */
    SocketLoader(Context context, String hostIP, int port, String request, int timeout) {
        super(context);
        String TAG_ = TAG;
        AppLogger.logVerbose(TAG_, "SocketLoader Constructor START");
        this.host = hostIP;
        this.port = port;
        this.request = request;
        this.timeout = timeout;
        AppLogger.logVerbose("SOCKET", hostIP + ":" + port + "\n" + request);
        AppLogger.logVerbose(TAG_, "SocketLoader Constructor END");
    }

    /*
     * (非 Javadoc)
     * @see androidx.loader.content.AsyncTaskLoader#loadInBackground()
     */
    @Override
    public RuloResponse loadInBackground() {
        AppLogger.logVerbose(TAG, "loadInBackground START");

        RuloResponse parameter = null;
        try {
            String message = fetchData();
            if(message != null) {
                parameter = new RuloResponse();
                // Turning CRLF into LF first lets a single split produce clean lines; "HTTP/1.1
                // 200 OK\r\nA=1\r\n" yields the lines "HTTP/1.1 200 OK" and "A=1".
                message = message.replace("\r\n", "\n");
                AppLogger.logVerbose("SOCKET RESULT", message);

                String[] resultList = message.split("\n");

                String firstRow = "";
                if(resultList.length >= 1) {
                    firstRow = resultList[0];
                }
                // A limit of 3 keeps spaces in the reason: "HTTP/1.1 404 Not Found" gives type
                // HTTP/1.1, code 404 and reason "Not Found".
                String[] headerList = firstRow.split(" ", 3);

                // ヘッダが3要素そろっている場合
                if(headerList.length >= 3) {
                    parameter.type = headerList[0];
                    parameter.statusCode = headerList[1]; // "200"
                    parameter.message = headerList[2]; // 理由
                } else {
                    // A first line with fewer than three fields counts as a connection error; an
                    // empty reply, which splits into one empty line, lands here too.
                    parameter.type = "";
                    parameter.statusCode = getContext().getString(R.string.status_code_connection_error);
                    parameter.message = getContext().getString(R.string.msg_rulo_unconnect);
                }

                // 正常（2xx）の場合のみパラメータを解析
                String status = parameter.statusCode;
                // A code that does not start with 2 leaves params unset, which RuloLoaderCallbacks
                // treats as failure.
                if(status != null && status.startsWith("2")) {
                    parseParameters(parameter, resultList);
                }
            }
        } catch(SocketIOException | BaseAreaFragment e) {
            // The caught exception is kept in the response, so the listener can inspect the cause,
            // for example with RuloNetworkUtils.isCertificateError.
            parameter = new RuloResponse();
            parameter.type = "";
            parameter.statusCode = getContext().getString(R.string.status_code_connection_error);
            parameter.message = getContext().getString(R.string.msg_rulo_unconnect);
            parameter.exception = e;
        } catch (PatternSyntaxException e) {
            parameter = new RuloResponse();
            parameter.type = "";
            parameter.statusCode = getContext().getString(R.string.status_code_connection_error);
            parameter.message = getContext().getString(R.string.msg_rulo_unconnect);
            parameter.exception = e;
        }

        AppLogger.logVerbose(TAG, "loadInBackground END");
        return parameter;
    }

}
