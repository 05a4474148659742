/*
 * Eagerly created singleton that wraps outgoing payloads in a shell package and sends them framed
 * over one TcpNetwork. Each package gets a fresh UUID as its original id, registered with
 * ActionGuidHold so SXinMessageHub can match the reply. It also gets a sequence number that rises
 * by one per send.
 */
package knight.project.log;

import com.dorvaren.mapp.util.PhoneUtils;
import com.google.protobuf.ByteString;

import java.util.UUID;

public class SXinTcpNetwork {

    protected static final int PACKAGE_REPEAT_TIMES = 3;
    private static final String TAG = "SXinTcpNetwork";
    private static SXinTcpNetwork instance = new SXinTcpNetwork();

    private int sequenceNumber = 0;
    private TcpNetwork network = null;

    private SXinTcpNetwork() {
        network = new TcpNetwork((byte) 0);
    }

    public static SXinTcpNetwork getInstance() {
        return instance;
    }

    public void start() {
        network.start();
    }

    public void setTcpNetworkListener(TcpNetwork.ITcpNetworkListener networkListener) {
        network.setTcpNetworkListener(networkListener);
    }

    public void sendData(LogCmd cmd, ByteString data) {
        LogProtocol.ShellPackage.Builder shellBuilder = LogProtocol.ShellPackage.newBuilder();
        knight.project.log.LogProtocol.Head.Builder headBuilder = knight.project.log.LogProtocol.Head
                .newBuilder();
        // The sender is the device IMEI read through the LogSystem context, so LogSystem must hold
        // a context before anything is sent.
        headBuilder.setSender(PhoneUtils.getImei(
                LogSystem.getInstance().context));

        headBuilder.setSenderType(LogProtocol.SenderType.MAPP);
        String guid = UUID.randomUUID().toString();
        shellBuilder.setOriginalId(guid);
        // Registered before the send, so a reply cannot arrive ahead of its id.
        ActionGuidHold.getInstance().addPackageGUID(guid);
        // Post-increment, so the first package carries 0 and the next 1.
        shellBuilder.setSeqNo(sequenceNumber++);
        shellBuilder.setCmd(cmd.toInt());
        System.out.println("SXinTcpNetWork.sendData():cmd=" + cmd.toInt());
        shellBuilder.setHead(headBuilder.build().toByteString());
        shellBuilder.setBody(data);
        LogProtocol.ShellPackage pack = shellBuilder.build();
        // The serialized package gets the marker and length prefix from StreamUtil before the
        // asynchronous send.
        byte[] dataWithSize = StreamUtil.addProtocolAndSizeHead(pack
                .toByteArray());

        network.sendDataInAsync(dataWithSize);
    }

    /**
     * 断开当前网络
     */
    public void stopNetwork() {
        network.stopSocket();
        System.out.println("SXinTcpNetwork().stopNetwork()");
    }
}
