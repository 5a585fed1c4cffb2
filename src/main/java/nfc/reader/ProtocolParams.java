/*
 * One byte per protocol value, held as plain fields; no parsing or checks happen here.
 */
package nfc.reader;

/**
 * Protocol data of an RDR_to_PC_Parameters reply.
 */
public final class ProtocolParams {
    public byte ifsc;
    public byte findexDindex;
    public byte tccks;
    public byte guardTime;
    public byte waitingInteger;
    public byte clockStop;
}
