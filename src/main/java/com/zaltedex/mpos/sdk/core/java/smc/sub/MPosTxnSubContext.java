/*
 * Drives one sub-transaction through a fixed pipeline: packaging, MAC calculation, saving the
 * transaction file, trading, MAC checking, response checking and file removal, ending in success,
 * failed, unknown or round-robin. Each state's entry runs the processor built for its
 * MPosTxnSubState on the context's MPosTxn and turns the ProcessCode into a handler call. That
 * handler exits the state, sets the next shared state object and enters it, so the whole chain
 * runs as nested calls inside enterStartState until an end state is entered. The context holds the
 * per-transaction data: the MPosTxn and the retry counter.
 */
package com.zaltedex.mpos.sdk.core.java.smc.sub;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.sdk.core.java.posp.PospResponse;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.sub.MPosSubTxn;
import com.zaltedex.mpos.sdk.core.java.processor.sub.ProcessorFactory;
import com.zaltedex.mpos.sdk.core.java.signfile.TransFileHelper;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.FSMContext;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.State;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.StateUndefinedException;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.TransitionUndefinedException;

public class MPosTxnSubContext extends FSMContext {

	private static final String TAG = "MPosTxnSubContext";

	private static final long serialVersionUID = 7429872506536783762L;

	/**
	 * One instance per state, shared by every context; since they are static and reused,
	 * per-transaction data such as the retry count has to live in the context, not in the state.
	 */
	protected static class SubStates {
		public static MPosSubState packaging = new Packaging(MPosTxnSubState.PACKAGING);
		public static MPosSubState macCalcing = new MacCalcing(MPosTxnSubState.MAC_CALCING);
		public static MPosSubState txnFileSaving = new TxnFileSaving(MPosTxnSubState.TXN_FILE_SAVING);
		public static MPosSubState trading = new Trading(MPosTxnSubState.TRADING);
		public static MPosSubState macChecking = new MacChecking(MPosTxnSubState.MAC_CHECKING);
		public static MPosSubState respChecking = new RespChecking(MPosTxnSubState.RESP_CHECKING);
		public static MPosSubState txnFileRemoving = new TxnFileRemoving(MPosTxnSubState.TXN_FILE_REMOVING);

		public static MPosSubState unknown = new Unknown(MPosTxnSubState.UNKNOWN);
		public static MPosSubState success = new Success(MPosTxnSubState.SUCCESS);
		public static MPosSubState failed = new Failed(MPosTxnSubState.FAILED);
		
		public static MPosSubState roundRobin = new RoundRobin(MPosTxnSubState.ROUND_ROBIN);
	}

	/**
	 * Default behaviour for every state: entry runs the processor and dispatches, and each handler
	 * falls through to handle, which throws, so a state reacts only to the outcomes it overrides.
	 */
	public static abstract class MPosSubState extends State {

		private static final long serialVersionUID = 8957671527678738283L;

		/**
		 * Tells ProcessorFactory which processor this state runs and supplies the name used in
		 * logs and exceptions.
		 */
		private MPosTxnSubState status;

		/**
		 * Stays 0 unless a subclass overrides getRetryMaxTimes; with a limit of 0 the first
		 * failure goes straight to onFail.
		 */
		private int reTryMaxTimes = 0;

		protected MPosSubState(MPosTxnSubState status) {
			super(status.getName(), status.getCode());
			this.status = status;
		}

		public MPosTxnSubState getStatus() {
			return status;
		}

		protected void entry(MPosTxnSubContext context) {
			log("entry");
			// The processor is chosen by this state's status, so each state runs its own step on
			// the shared MPosTxn.
			ProcessCode result = ProcessorFactory.createProcessor(status).process(context.getMposTxn());
			if (ProcessCode.SUCC == result) {
				// Reset on success so the next state starts its retry budget from zero.
				context.setRetryCount(0);
				onSucc(context);
			}
			else if (ProcessCode.UNKNOWN == result) {
				onUnkown(context);
			}
            else if (ProcessCode.ROUND_ROBIN == result) {
                onRound(context);
            }			
			else {
				// Any other code counts as a failure. With a limit of 2: the first failure makes
				// the count 1, below 2, so onRetry re-enters the state and runs the processor
				// again; a second failure makes it 2, reaching the limit, so the count is reset
				// and onFail runs, giving at most two attempts.
				if (getRetryMaxTimes() > 0) {
					context.incrementRetryTimes();
					if (context.getRetryCount() >= getRetryMaxTimes()) {
						context.setRetryCount(0);
						onFail(context);
					} else {
						onRetry(context);
					}
				} else {
					onFail(context);
				}
			}
		}

		/**
		 * Only logs; handlers call it before switching state, so each transition logs this exit
		 * before the next state's entry.
		 */
		protected void exit(MPosTxnSubContext context) {
			log("exit");
		}

		protected void onFail(MPosTxnSubContext context) {
			handle(context);
		}

		protected void onRetry(MPosTxnSubContext context) {
			handle(context);
		}

		protected void onSucc(MPosTxnSubContext context) {
			handle(context);
		}

		protected void onUnkown(MPosTxnSubContext context) {
			handle(context);
		}
		
        protected void onRound(MPosTxnSubContext context) {
            handle(context);
        }
        
		/**
		 * Reached when a state does not override the handler for the outcome it got, for example
		 * Packaging receiving ROUND_ROBIN; the message names the current state and the transition
		 * reported by the context.
		 */
		protected void handle(MPosTxnSubContext context) {
			throw new TransitionUndefinedException("State: " + context.getState().getName() + ", Transition: "
					+ context.getTransition());
		}

		protected int getRetryMaxTimes() {
			return reTryMaxTimes;
		}

		/**
		 * Writes both a plain debug line and a TRADE-labelled log entry, each tagged with the
		 * state name.
		 */
		protected void log(String strLog) {
			AppLogger.debug(TAG, getLog(this, strLog));
			AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, getName(), strLog);
		}

	}

	/**
	 * Formats as state name then message, e.g. "PACKAGING entry".
	 */
	private static String getLog(MPosSubState state, String strLog) {
		return String.format("%s %s", state.getName(), strLog);
	}

	/**
	 * Transient, so after deserialization this is null until setMPosTxn restores it, and
	 * retryCount comes back as 0.
	 */
	private transient MPosTxn _mposTxn;

	private transient int retryCount = 0;

	/**
	 * Starts every new sub-transaction at packaging; nothing runs until enterStartState is called.
	 */
	public MPosTxnSubContext(MPosTxn mposTxn) {
		super(SubStates.packaging);
		_mposTxn = mposTxn;
	}

	/**
	 * Lets a subclass start the pipeline from another state.
	 */
	protected MPosTxnSubContext(State state, MPosTxn mposTxn) {
		super(state);
		_mposTxn = mposTxn;
	}

	@Override
	public void enterStartState() {
		// Runs the start state's entry, which cascades through the whole pipeline before
		// returning.
		getState().entry(this);
	}

	/**
	 * The public triggers record the transition name around the call so handle can report it in
	 * its exception, then clear it; transitions fired from inside entry call the state's handlers
	 * directly and do not set it.
	 */
	public void onFail() {
		_transition = "onFail";
		getState().onFail(this);
		_transition = "";
	}

	public void onRetry() {
		_transition = "onRetry";
		getState().onRetry(this);
		_transition = "";
	}

	public void onSucc() {
		_transition = "onSucc";
		getState().onSucc(this);
		_transition = "";
	}

	/**
	 * Throws StateUndefinedException when no state is set; otherwise casts, so the context must
	 * only ever hold MPosSubState instances.
	 */
	public MPosSubState getState() {
		if (_state == null) {
			throw new StateUndefinedException();
		} else {
			return (MPosSubState) _state;
		}
	}

	public MPosTxn getMposTxn() {
		return _mposTxn;
	}

	/**
	 * Rejects null so a restored context cannot be left without its transaction.
	 */
	public void setMPosTxn(MPosTxn mposTxn) {
		if (mposTxn == null) {
			throw new NullPointerException("null owner");
		}
		_mposTxn = mposTxn;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	/**
	 * Called by entry once per failed attempt and compared against the current state's retry
	 * limit.
	 */
	public void incrementRetryTimes() {
		this.retryCount++;
	}

	/**
	 * First step; with no retry override, a failure goes straight to failed.
	 */
	private static final class Packaging extends MPosSubState {

		private static final long serialVersionUID = -4036127395419461669L;

		protected Packaging(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			// Every transition keeps this order: exit the current state, switch the context to the
			// next shared instance, then call entry on it, which runs the next step immediately.
			context.getState().exit(context);
			context.setState(SubStates.macCalcing);
			context.getState().entry(context);
		}

		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			context.setState(SubStates.failed);
			context.getState().entry(context);
		}

	}

	private static final class MacCalcing extends MPosSubState {

		private static final long serialVersionUID = -915763577579861177L;

		protected MacCalcing(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			context.getState().exit(context);
			context.setState(SubStates.txnFileSaving);
			context.getState().entry(context);
		}

		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			context.setState(SubStates.failed);
			context.getState().entry(context);
		}

		protected void onRetry(MPosTxnSubContext context) {
			// Logs progress as count/limit, e.g. "onRetry:1/2" after the first failure.
			log(String.format("onRetry:%d/%d", context.getRetryCount(), getRetryMaxTimes()));
			context.getState().exit(context);
			// Re-entering itself makes entry run the MAC processor again with the count already
			// incremented.
			context.setState(SubStates.macCalcing);
			context.getState().entry(context);
		}

		protected int getRetryMaxTimes() {
			// Allows two attempts in total; the second failure reaches the limit and goes to
			// failed.
			return 2;
		}

	}

	/**
	 * Success moves on to trading, failure to failed, with no retries.
	 */
	private static final class TxnFileSaving extends MPosSubState {

		private static final long serialVersionUID = 824532844740593825L;

		protected TxnFileSaving(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			context.getState().exit(context);
			context.setState(SubStates.trading);
			context.getState().entry(context);
		}

		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			context.setState(SubStates.failed);
			context.getState().entry(context);
		}

	}

	private static final class Trading extends MPosSubState {

		private static final long serialVersionUID = -7881767424204297084L;

		protected Trading(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			context.getState().exit(context);
			context.setState(SubStates.macChecking);
			context.getState().entry(context);
		}

		/**
		 * Failed deletes the transaction file for consume-type codes, while Unknown only logs, so
		 * routing a consume failure to unknown leaves that file in place.
		 */
		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			MPosSubTxn mposTxn = (MPosSubTxn) context.getMposTxn();
			// 消费交易转入未知状态，其余交易转入失败
			if (mposTxn.getRequest().getTransCode() == TransCode.CONSUME) {
				context.setState(SubStates.unknown);
			} else {
				context.setState(SubStates.failed);
			}
			context.getState().entry(context);
		}

	}

	private static final class MacChecking extends MPosSubState {

		private static final long serialVersionUID = -6668265103076252922L;

		protected MacChecking(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			context.getState().exit(context);
			context.setState(SubStates.respChecking);
			context.getState().entry(context);
		}

		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			MPosSubTxn mposTxn = (MPosSubTxn) context.getMposTxn();
			// 消费交易转入未知状态，其余交易转入失败
			if (mposTxn.getRequest().getTransCode() == TransCode.CONSUME) {
				context.setState(SubStates.unknown);
			} else {
				context.setState(SubStates.failed);
			}
			context.getState().entry(context);
		}

		/**
		 * Same two-attempt retry as MacCalcing; after the second failure, onFail routes consume to
		 * unknown and other codes to failed.
		 */
		protected void onRetry(MPosTxnSubContext context) {
			log(String.format("onRetry:%d/%d", context.getRetryCount(), getRetryMaxTimes()));
			context.getState().exit(context);
			context.setState(SubStates.macChecking);
			context.getState().entry(context);
		}

		protected int getRetryMaxTimes() {
			return 2;
		}

	}

	/**
	 * The only state here that handles UNKNOWN and ROUND_ROBIN processor results; success goes on
	 * to removing the transaction file.
	 */
	private static final class RespChecking extends MPosSubState {

		private static final long serialVersionUID = 4476361862556971465L;

		protected RespChecking(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			context.getState().exit(context);
			context.setState(SubStates.txnFileRemoving);
			context.getState().entry(context);
		}

		protected void onUnkown(MPosTxnSubContext context) {
			log("onUnkown");
			context.getState().exit(context);
			context.setState(SubStates.unknown);
			context.getState().entry(context);
		}

		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			context.setState(SubStates.failed);
			context.getState().entry(context);
		}
		
        protected void onRound(MPosTxnSubContext context) {
            log("onRound");
            AppLogger.debug("txndebug","RespChecking 进入到轮循了");
            context.getState().exit(context);
            context.setState(SubStates.roundRobin);
            context.getState().entry(context);
        }
	}

	private static final class TxnFileRemoving extends MPosSubState {

		private static final long serialVersionUID = 6097888581043207875L;

		protected TxnFileRemoving(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			context.getState().exit(context);
			context.setState(SubStates.success);
			context.getState().entry(context);
		}

		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			context.setState(SubStates.failed);
			context.getState().entry(context);
		}

	}

	private static final class Unknown extends MPosSubState {

		private static final long serialVersionUID = 7601921697102918062L;

		protected Unknown(MPosTxnSubState status) {
			super(status);
		}

		/**
		 * Overrides entry so no processor runs and no handler fires; the chain stops and the
		 * context stays in this state.
		 */
		protected void entry(MPosTxnSubContext context) {
			log("entry");
		}
	}

	private static final class SignFileUploading extends MPosSubState {

		protected SignFileUploading(MPosTxnSubState status) {
			super(status);
		}

		protected void onSucc(MPosTxnSubContext context) {
			log("onSucc");
			context.getState().exit(context);
			context.setState(SubStates.success);
			context.getState().entry(context);
		}

		protected void onFail(MPosTxnSubContext context) {
			log("onFail");
			context.getState().exit(context);
			context.setState(SubStates.failed);
			context.getState().entry(context);
		}
	}

	private static final class Success extends MPosSubState {

		private static final long serialVersionUID = -4240454560121152579L;

		protected Success(MPosTxnSubState status) {
			super(status);
		}

		/**
		 * End state: runs no processor, so the pipeline stops here after the transaction file has
		 * been removed.
		 */
		protected void entry(MPosTxnSubContext context) {
			log("entry");
		}

	}

	private static final class Failed extends MPosSubState {

		private static final long serialVersionUID = -5702896615129673667L;

		protected Failed(MPosTxnSubState status) {
			super(status);
		}

		/**
		 * End state that runs no processor; for consume, consume-cancel and scan-consume codes it
		 * deletes the transaction file keyed by the response's terminal number, and exceptions
		 * from that lookup or deletion are swallowed.
		 */
		protected void entry(MPosTxnSubContext context) {
			log("entry");
			MPosSubTxn mposTxn = (MPosSubTxn) context.getMposTxn();
			TransCode transCode = mposTxn.getRequest().getTransCode();
			if (transCode == TransCode.CONSUME || transCode == TransCode.CONSUME_CANCEL || transCode == TransCode.SCAN_CONSUME) {
				PospResponse response = mposTxn.getResponse();
				try {
                    /** 交易失败，删除交易记录 */
                    TransFileHelper.deleteTransFile(response.getTerminalNo());
                } catch (Exception e) {
                }
			}
		}

	}

	/**
	 * 轮循
	 */
	private static final class RoundRobin extends MPosSubState {

		protected RoundRobin(MPosTxnSubState status) {
			super(status);
		}

		/**
		 * End state as well: only scan-consume deletes the transaction file, other codes just log;
		 * deletion errors are ignored.
		 */
		protected void entry(MPosTxnSubContext context) {
			log("entry");
			MPosSubTxn mposTxn = (MPosSubTxn) context.getMposTxn();
			if(mposTxn.getRequest().getTransCode() == TransCode.SCAN_CONSUME){
				PospResponse response = mposTxn.getResponse();
	            try {
                    /** 扫码消费进入轮循，删除交易记录 */
	                TransFileHelper.deleteTransFile(response.getTerminalNo());
                } catch (Exception e) {
                }
			}
		}
	}

}
