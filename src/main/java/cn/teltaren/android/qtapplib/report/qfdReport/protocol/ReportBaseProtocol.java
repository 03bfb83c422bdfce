package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

/**
 * 上报协议基类，子类以Gson序列化后发送
 */
public abstract class ReportBaseProtocol
{
}
