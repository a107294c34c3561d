/*
 * Stand-in for an SMSC: an SMPP server on this machine built on jsmpp's server session. It
 * accepts a bind whose system id and password are in stub.smsc_accounts, answers each submit_sm
 * with a new message id and prints the destination, the SAR segment and the text.
 */
package stubs.servers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicLong;
import org.jsmpp.SMPPConstant;
import org.jsmpp.bean.CancelSm;
import org.jsmpp.bean.DataSm;
import org.jsmpp.bean.OptionalParameter;
import org.jsmpp.bean.QuerySm;
import org.jsmpp.bean.ReplaceSm;
import org.jsmpp.bean.SubmitMulti;
import org.jsmpp.bean.SubmitMultiResult;
import org.jsmpp.bean.SubmitSm;
import org.jsmpp.extra.ProcessRequestException;
import org.jsmpp.session.BindRequest;
import org.jsmpp.session.DataSmResult;
import org.jsmpp.session.QuerySmResult;
import org.jsmpp.session.SMPPServerSession;
import org.jsmpp.session.SMPPServerSessionListener;
import org.jsmpp.session.ServerMessageReceiverListener;
import org.jsmpp.session.Session;
import org.jsmpp.util.MessageId;

/**
 * Accepts SMPP binds and answers each submit_sm with a new hex message id, but unlike a real SMSC
 * it only prints the message and never delivers it or sends a delivery receipt.
 */
final class SmscStandIn extends Thread implements ServerMessageReceiverListener {
	private final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() % 100000000L);
	private final SMPPServerSessionListener listener;

	SmscStandIn(int port) throws IOException {
		listener = new SMPPServerSessionListener(port);
		listener.setMessageReceiverListener(this);
		setDaemon(true);
	}

	@Override
	public void run() {
		while (true) {
			try {
				final SMPPServerSession session = listener.accept();
				BindRequest bind = session.waitForBind(5000);
				boolean known = null != StandInSupport.first("select * from stub.smsc_accounts where system_id = ? and password = ?",
						bind.getSystemId(), bind.getPassword());
				if (known) {
					bind.accept(bind.getSystemId());
				} else {
					System.out.println("[stand-in smsc] bind refused for " + bind.getSystemId());
					bind.reject(SMPPConstant.STAT_ESME_RINVPASWD);
				}
			} catch (Exception e) {
				System.out.println("[stand-in smsc] " + e);
			}
		}
	}

	@Override
	public MessageId onAcceptSubmitSm(SubmitSm submitSm, SMPPServerSession source) throws ProcessRequestException {
		OptionalParameter.Byte seq = (OptionalParameter.Byte) submitSm.getOptionalParameter(OptionalParameter.Tag.SAR_SEGMENT_SEQNUM);
		OptionalParameter.Byte total = (OptionalParameter.Byte) submitSm.getOptionalParameter(OptionalParameter.Tag.SAR_TOTAL_SEGMENTS);
		String id = Long.toHexString(nextId.incrementAndGet());
		System.out.println("[stand-in smsc] submit_sm to " + submitSm.getDestAddress() + " segment " + (null == seq ? 1 : seq.getValue()) + "/"
				+ (null == total ? 1 : total.getValue()) + " id " + id + ": " + new String(submitSm.getShortMessage(), Charset.defaultCharset()));
		try {
			return new MessageId(id);
		} catch (Exception e) {
			throw new ProcessRequestException(e.getMessage(), SMPPConstant.STAT_ESME_RSYSERR);
		}
	}

	@Override
	public SubmitMultiResult onAcceptSubmitMulti(SubmitMulti submitMulti, SMPPServerSession source) throws ProcessRequestException {
		throw unsupported();
	}

	@Override
	public QuerySmResult onAcceptQuerySm(QuerySm querySm, SMPPServerSession source) throws ProcessRequestException {
		throw unsupported();
	}

	@Override
	public void onAcceptReplaceSm(ReplaceSm replaceSm, SMPPServerSession source) throws ProcessRequestException {
		throw unsupported();
	}

	@Override
	public void onAcceptCancelSm(CancelSm cancelSm, SMPPServerSession source) throws ProcessRequestException {
		throw unsupported();
	}

	@Override
	public DataSmResult onAcceptDataSm(DataSm dataSm, Session source) throws ProcessRequestException {
		throw unsupported();
	}

	/**
	 * Unlike a real SMSC, this stub refuses submit_multi, query_sm, replace_sm, cancel_sm and
	 * data_sm with ESME_RINVCMDID.
	 */
	private static ProcessRequestException unsupported() {
		return new ProcessRequestException("not supported", SMPPConstant.STAT_ESME_RINVCMDID);
	}
}
