package com.zaltedex.mpos.sdk.core.java.smc.main;

import com.zaltedex.mpos.common.utils.AppLogger;
import com.zaltedex.mpos.common.utils.logcat.LogLabel;
import com.zaltedex.mpos.common.utils.logcat.LogLevelEnum;
import com.zaltedex.mpos.sdk.core.java.enums.TxnBizCode;
import com.zaltedex.mpos.sdk.core.java.posp.enums.TransCode;
import com.zaltedex.mpos.sdk.core.java.processor.ProcessCode;
import com.zaltedex.mpos.sdk.core.java.processor.TxnProcessor;
import com.zaltedex.mpos.sdk.core.java.processor.main.MPosMainTxn;
import com.zaltedex.mpos.sdk.core.java.processor.main.ProcessorFactory;
import com.zaltedex.mpos.sdk.core.java.smc.MPosTxn;
import com.zaltedex.mpos.sdk.core.java.smc.TxnCallback;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.FSMContext;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.State;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.StateUndefinedException;
import com.zaltedex.mpos.sdk.core.java.smc.statemachine.TransitionUndefinedException;

/**
 * MPOS上下文
 */
public class MPosTxnContext extends FSMContext {
    private final static String TAG = "MPosTxnContext";
    private static final long serialVersionUID = 9026660454175462668L;

    /**
     * The transaction and retryCount are transient, so Java serialization does not carry them. A
     * deserialized context has retryCount 0 and a null transaction until setMPosTxn is called.
     * roundCount, the callback and the PIN flag are not transient.
     */
    private transient MPosTxn _mposTxn;
    private transient int retryCount = 0;
    protected int roundCount = 0; // 轮询次数

    private TxnCallback _callback;
    /**
     * Chooses Swiping's next state: true sends a successfully read card to WaitPwd, false sends it
     * straight to Trading.
     */
    private boolean _needWaitPwd = false;	//验证密码的时候标记是否需要打开密码键盘
    
	/**
	 * 暂无处理支付密码的操作(默认情况)
	 * @param mt
	 * @param callback
	 */
	public MPosTxnContext(MPosTxn mt, TxnCallback callback) {
        // Starts at Init with the PIN flag false, so a read card goes directly to Trading.
        super(MPosStates.initState);

        _mposTxn = mt;
        _callback = callback;
    }
	
	/**
	 * 处理支付密码的操作(已有布尔标记)
	 * @param mt
	 * @param callback
	 */
    public MPosTxnContext(MPosTxn mt, TxnCallback callback,boolean needWaitPwd) {
        super(MPosStates.initState);

        _mposTxn = mt;
        _callback = callback;
        _needWaitPwd = needWaitPwd;
    }
    

    /**
     * Lets the caller start at any state; the PIN flag stays false here as well.
     */
    public MPosTxnContext(MPosTxn mt, MPosState startState, TxnCallback callback) {
        super(startState);

        _mposTxn = mt;
        _callback = callback;
    }

    @Override
    public void enterStartState() {
        // Runs the current state's entry, which in turn enters each following state. Control
        // returns only when a state finishes without moving on.
        getState().entry(this);
    }

    public void onFail() {
        // The public event methods store the event name in _transition for the length of the
        // handler, so that an undefined transition can be reported by name, and then clear it.
        // Events fired from inside a state's entry call the state directly and do not set it.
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
    
    public void onReversal() {
        _transition = "onReversal";
        getState().onReversal(this);
        _transition = "";
    }

    public MPosState getState() {
        // Throws StateUndefinedException when no state is set. The cast holds for every state this
        // class installs, since all of them are MPosState.
        if (_state == null) {
            throw new StateUndefinedException();
        }
        return (MPosState) _state;
    }
    public boolean getNeedWaitPwd() {
        return _needWaitPwd;
    }

    public MPosTxn getMposTxn() {
        return _mposTxn;
    }

    public void setMPosTxn(MPosTxn mt) {
        // Rejects null because the processors run by entry, and the terminal states, read the
        // transaction.
        if (mt == null) {
            throw new NullPointerException("null owner");
        } else {
            _mposTxn = mt;
        }
    }

    // / <summary>
    // / 回合次数
    // / </summary>
    public int getRoundCount() {
        return roundCount;
    }

    public void setRoundCount(int times) {
        this.roundCount = times;
    }

    // / <summary>
    // / 回合次数增长
    // / </summary>
    public void incrementRoundCount() {
        ++roundCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int times) {
        this.retryCount = times;
    }

    // / <summary>
    // / 重试次数增长
    // / </summary>
    public void incrementRetryTimes() {
        ++retryCount;
    }
    
    private static String getLog(MPosState state, String str) {
        // Example: a state named SWIPING and the text "onSucc" give "SWIPING onSucc".
        return String.format("%s %s", state.getName(), str);
    }

    /**
     * Base class for every state. entry runs the state's processor and dispatches its result,
     * while each event handler defaults to handle, which throws. A subclass therefore has to
     * override each event its processor can produce.
     */
    public static abstract class MPosState extends State {

		private static final long serialVersionUID = -4421445629650944825L;
		/**
		 * States are shared singletons, so this holds whichever context entered the state last,
		 * not one context per transaction.
		 */
		protected MPosTxnContext mContext;
        private MPosTxnState state;
        /**
         * Defaults to zero, so a state that does not override getRetryMaxTimes fails on its first
         * non-success result.
         */
        private int reTryMaxTimes = 0;

        protected MPosState(MPosTxnState state) {
            super(state.getName(), state.getCode());
            this.state = state;
        }

        public MPosTxnState getState() {
            return state;
        }

        protected void entry(MPosTxnContext context) {
            log("entry");

            this.mContext = context;

            TxnProcessor processor = ProcessorFactory.createProcessor(state);

            // A missing processor counts as a failure and goes straight to onFail without touching
            // the retry count.
            if (processor == null) {
                log("processor null");

                onFail(context);
            } else {
                ProcessCode res = processor.process(context.getMposTxn());
                if (ProcessCode.SUCC == res) {
                    // Resets the shared retry counter before leaving, so the next state starts
                    // counting from zero.
                    context.setRetryCount(0);
                    onSucc(context);
                } else if (ProcessCode.REVERSAL == res) {
                    onReversal(context);
                } else if (ProcessCode.ROUND_ROBIN == res) {
                    onRound(context);
                } else {
                    // Any other result goes through the retry budget. Example with a limit of 2:
                    // the first failure makes the count 1, which is below 2, so onRetry re-enters
                    // the same state and reruns its processor. The second failure makes the count
                    // 2, so the count is reset and onFail runs. The processor therefore runs at
                    // most twice.
                    if (getRetryMaxTimes() > 0) {
                        context.incrementRetryTimes();
                        // The count lives on the context and is shared by all states. It is reset
                        // here and on success, so a state that retries and then succeeds does not
                        // pass its count on to the next state.
                        if (context.getRetryCount() >= getRetryMaxTimes()) {
                            // 重试次数达到最大重试次数
                            context.setRetryCount(0);
                            onFail(context);
                        } else {
                            onRetry(context);
                        }
                    } else {
                        //无重试机会
                        onFail(context);
                    }
                }
            }
        }

        /**
         * Only logs. Handlers still call it before switching state, so each transition shows up in
         * the log as an exit followed by an entry.
         */
        protected void exit(MPosTxnContext context) {
            log("exit");
        }

        protected void onFail(MPosTxnContext context) {
            log("onFail");
            handle(context);
        }

        protected void onRetry(MPosTxnContext context) {
            log("onRetry");
            handle(context);
        }

        protected void onSucc(MPosTxnContext context) {
            log("onSucc");
            handle(context);
        }

        /**
         * Unlike the other default handlers, onRound reaches handle without logging first.
         */
        protected void onRound(MPosTxnContext context) {
            handle(context);
        }

        protected void onReversal (MPosTxnContext context) {
            log("onReversal");
            handle(context);
        }
        
        protected void handle(MPosTxnContext context) {
            // Reached for any event a state does not override. The message names the state and the
            // context's current transition string.
            throw new TransitionUndefinedException(
                    "State: " + context.getState().getName() + ", Transition: " + context.getTransition());
        }

        protected int getRetryMaxTimes() {
            return reTryMaxTimes;
        }

        protected TransCode getTransCode (MPosTxnContext context) {
            // The cast means every state that calls this needs the context's transaction to be an
            // MPosMainTxn; otherwise a ClassCastException is thrown.
            MPosMainTxn txn = (MPosMainTxn)context.getMposTxn();
            return txn.getTransCode();
        }
        
        protected void log(String str) {
            // Writes the same message twice: once as a plain debug line with the state name as a
            // prefix, and once to the trade-labelled log with the name as a separate field.
            AppLogger.debug(TAG, MPosTxnContext.getLog(this, str));
            AppLogger.log(LogLevelEnum.DEBUG, LogLabel.TRADE, TAG, getName(), str);
        }
    }

    // ///////////////////////////////////////////////////////////
    // 开始状态
    private static class Init extends MPosState {

		private static final long serialVersionUID = -8156816534146876339L;

		protected Init(MPosTxnState state) {
            super(state);
        }

        protected void entry(MPosTxnContext context) {
            super.entry(context);
        };

        /**
         * Init has no retry limit, so any non-success result fails at once with a device-invalid
         * notice. Success moves on to device checking.
         */
        protected void onSucc(MPosTxnContext context) {
            log("onSucc");

            context.getState().exit(context);

            context.setState(MPosStates.deviceCheckingState);
            context.getState().entry(context);
        };

        protected void onFail(MPosTxnContext context) {
            log("onFail");

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            txn.setBizNotice(TxnBizCode.POS_DEVICE_INVALID);

            context.getState().exit(context);

            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

    }

    // /////////////////////////////////////////////////////////////////////////
    private static final class DeviceChecking extends MPosState {

		private static final long serialVersionUID = -4513557478185544253L;

		protected DeviceChecking(MPosTxnState state) {
            super(state);
        };

        protected void entry(MPosTxnContext context) {
            // Like the other middle states, this entry calls the callback without the null check
            // that Success and Failed make. A context therefore needs a non-null callback to get
            // past Init.
            context._callback.onBizCode(TxnBizCode.POS_DEVICE_CHECK);
            super.entry(context);
        };

        protected void onFail(MPosTxnContext context) {
            log("onFail");

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            // Keeps a notice the device processor may already have set, and falls back to
            // device-invalid only when there is none.
            if (txn.getBizNotice() == null) {
                txn.setBizNotice(TxnBizCode.POS_DEVICE_INVALID);
            }

            context.getState().exit(context);
            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        protected void onRetry(MPosTxnContext context) {
            // Re-enters this same state, which notifies the callback again and reruns the device
            // processor. The retry count raised in entry is left in place so the limit check sees
            // it.
            context.getState().exit(context);
            log(String.format("onRetry:%d/%d", context.getRetryCount(), getRetryMaxTimes()));
            context.setState(MPosStates.deviceCheckingState);
            context.getState().entry(context);
        };

        protected void onSucc(MPosTxnContext context) {
            log("onSucc");

            context.getState().exit(context);
            context.setState(MPosStates.reversalCheckingState);
            context.getState().entry(context);
        };

        @Override
        protected int getRetryMaxTimes() {
            // Limits the device check to two runs, following the retry rule in entry.
            return 2;
        }
    }

    // ///////////////////////////////////////////////////////////
    // 检查上笔交易的状态
    private static final class ReversalChecking extends MPosState {

		private static final long serialVersionUID = 2914347847720365063L;

		protected ReversalChecking(MPosTxnState state) {
            super(state);
        };

        protected void entry(MPosTxnContext context) {
            context._callback.onBizCode(TxnBizCode.POS_CHECK_LAST_REVERSAL);
            super.entry(context);
        };

        /**
         * ReversalChecking has no retry override, so any result other than success or reversal
         * lands here.
         */
        protected void onFail(MPosTxnContext context) {
            log("onFail");

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            txn.setBizNotice(TxnBizCode.POS_CHECK_LAST_REVERSAL_FAIL);

            context.getState().exit(context);
            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        protected void onSucc(MPosTxnContext context) {
            log("onSucc");

            context.getState().exit(context);

            // A reversal transaction only needs the pending-reversal check, so when nothing is
            // pending it ends in success without reading a card.
            if (TransCode.REVERSAL == getTransCode(context)) {
                context.setState(MPosStates.successState);
            } else {
                context.setState(MPosStates.swipingState);
            }
            context.getState().entry(context);
        };
        
        protected void onReversal(MPosTxnContext context) {
            log("onReversal");

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            // The notice is set before moving on. If PreReversaling then ends through its
            // onReversal handler, which sets no notice, Failed reports this check-failed code.
            txn.setBizNotice(TxnBizCode.POS_CHECK_LAST_REVERSAL_FAIL);

            context.getState().exit(context);
            context.setState(MPosStates.preReversalingState);
            context.getState().entry(context);
        };
    }

    // ///////////////////////////////////////////////////////////
    // 交易前冲正
    private static final class PreReversaling extends MPosState {

		private static final long serialVersionUID = 8810527929774083280L;

		protected PreReversaling(MPosTxnState state) {
            super(state);
        };

        protected void entry(MPosTxnContext context) {
            context._callback.onBizCode(TxnBizCode.POS_REVERSAL_ING);
            super.entry(context);
        };

        protected void onFail(MPosTxnContext context) {
            log("onFail");

            context.getState().exit(context);

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            // Replaces any check-failed notice left by ReversalChecking.
            txn.setBizNotice(TxnBizCode.POS_REVERSAL_FAIL);

            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        protected void onRetry(MPosTxnContext context) {
            context.getState().exit(context);
            log(String.format("onRetry:%d/%d", context.getRetryCount(), getRetryMaxTimes()));
            context.setState(MPosStates.preReversalingState);
            context.getState().entry(context);
        };

        protected void onSucc(MPosTxnContext context) {
            log("onSucc");

            context.getState().exit(context);

            // After a pending reversal is cleared, a reversal transaction is finished and reports
            // reversal success. Any other transaction continues to the card read.
            if (TransCode.REVERSAL == getTransCode(context)) {
                context._callback.onBizCode(TxnBizCode.POS_REVERSAL_SUCCESS);
                context.setState(MPosStates.successState);
            } else {
                context.setState(MPosStates.swipingState);
            }
            context.getState().entry(context);
        };

        protected void onReversal(MPosTxnContext context) {
            log("onReversal");

            // Gives up without setting a notice, so Failed reports the one ReversalChecking set
            // before coming here.
            context.getState().exit(context);
            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        @Override
        protected int getRetryMaxTimes() {
            return 2;
        }
    }

    // ///////////////////////////////////////////////////////////
    // 刷卡
    private static final class Swiping extends MPosState {

		private static final long serialVersionUID = -4914341608072777078L;

		protected Swiping(MPosTxnState state) {
            super(state);
        };

        protected void entry(MPosTxnContext context) {
            context._callback.onBizCode(TxnBizCode.POS_SWIPE_CARD_ING);
            super.entry(context);
        };
        
        protected void onFail(MPosTxnContext context) {
            log("onFail");

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            // Keeps the IC-card failure if the card processor set it. Any other notice, or no
            // notice, is replaced with the generic swipe failure.
            if (txn.getBizNotice() != TxnBizCode.POS_IC_CARD_SWIPE_CARD_FAILED) {
                txn.setBizNotice(TxnBizCode.POS_SWIPE_CARD_FAILED);
            }

            context.getState().exit(context);
            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        
        protected void onRetry(MPosTxnContext context) {
            context.getState().exit(context);
            log(String.format("onRetry:%d/%d", context.getRetryCount(), getRetryMaxTimes()));
            context.setState(MPosStates.swipingState);
            context.getState().entry(context);
        };
        
        
        protected void onSucc(MPosTxnContext context) {
            log("onSucc");

            context.getState().exit(context);
            
            // The flag set at construction decides between waiting for a PIN and trading at once.
            if(context.getNeedWaitPwd()){
            	AppLogger.debug("dev_user", "刷卡成功~,进入-属于手动输入密码情况...");
            	context.setState(MPosStates.waitPwdState);
            }else{
            	AppLogger.debug("dev_user", "刷卡成功~,进入-属于原始输入密码情况...");
            	context.setState(MPosStates.tradingState);
            }
            context.getState().entry(context);
        };

        @Override
        protected int getRetryMaxTimes() {
            // Card reading gets no retries: a limit of 0 sends the first non-success result to
            // onFail.
            return 0;
        }
    }
    
    private static final class WaitPwd extends MPosState{
		
		protected WaitPwd(MPosTxnState state) {
            super(state);
        };
		   /**
		    * No processor runs here. The request is handed to the callback and the method returns,
		    * so the machine rests in WaitPwd. WaitPwd overrides no event handler, so any public
		    * event method called on the context while in this state reaches handle and throws.
		    */
		   protected void entry(MPosTxnContext context) {
		     TxnCallback callback = context._callback;
		     if (callback != null) {
		         MPosTxn txn = context.getMposTxn();
		         if (txn instanceof MPosMainTxn) {
		             MPosMainTxn mainTxn = (MPosMainTxn)txn;
		             callback.onRequest(mainTxn.getRequest());
		         } else {
		             context._callback.onBizCode(TxnBizCode.POS_TRADE_FAILED);
		             context.getState().exit(context);
		             context.setState(MPosStates.failedState);
		             context.getState().entry(context);
		         }
		     }
		 };
    	
    }
    
    private static final class Trading extends MPosState {

		private static final long serialVersionUID = 6984675896805507594L;

		protected Trading(MPosTxnState state) {
            super(state);
        };

        protected void entry(MPosTxnContext context) {
            // Maps the transaction code to the business code announced on entry. Consume and scan
            // consume both map to consume, and both kinds of cancel map to revocation. Any code
            // not listed leaves the value null.
            TxnBizCode code = null;

            TransCode trsCode = getTransCode(context);
            if (TransCode.CONSUME == trsCode || TransCode.SCAN_CONSUME == trsCode) {
                code = TxnBizCode.POS_CONSUME;
            } else if (TransCode.CONSUME_CANCEL == trsCode) {
                code = TxnBizCode.POS_REVOCATION;
            } else if (TransCode.REFUND == trsCode) {
                code = TxnBizCode.POS_REFUND;
            } else if (TransCode.TRANSFER == trsCode) {
                code = TxnBizCode.POS_TRANSFER;
            } else if (TransCode.SCAN_QUERY == trsCode) {
                code = TxnBizCode.POS_QUERT;
            } else if (TransCode.SCAN_CONSUME_CANCEL == trsCode) {
                code = TxnBizCode.POS_REVOCATION;
            }

            // Only a known code runs the trade processor. An unknown code reports an unknown trade
            // and goes to Failed without setting a notice.
            if (code != null) {
                context._callback.onBizCode(code);
                super.entry(context);
            } else {
                log("entry");
                context._callback.onBizCode(TxnBizCode.POS_UNKNOWN_TRADE);

                context.getState().exit(context);
                context.setState(MPosStates.failedState);
                context.getState().entry(context);
            }
        };

        protected void onFail(MPosTxnContext context) {
            log("onFail");

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            txn.setBizNotice(TxnBizCode.POS_TRADE_FAILED);

            context.getState().exit(context);
            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        protected void onSucc(MPosTxnContext context) {
            log("onSucc");

            context.getState().exit(context);
            context.setState(MPosStates.successState);
            context.getState().entry(context);
        };
        
        /**
         * The notice is left unchanged here; PostReversaling's handlers decide what Failed
         * reports.
         */
        protected void onReversal(MPosTxnContext context) {
            log("onReversal");

            context.getState().exit(context);
            context.setState(MPosStates.postReversalingState);
            context.getState().entry(context);
        };

        /**
         * A round-robin result keeps the machine in Trading. The request goes to the callback and
         * no transition or retry happens, so the chain stops here.
         */
        protected void onRound(MPosTxnContext context) {
            log("onRound");

            TxnCallback callback = context._callback;
            if (callback != null) {
                MPosTxn txn = context.getMposTxn();
                MPosMainTxn mainTxn = (MPosMainTxn)txn;
                callback.onRequest(mainTxn.getRequest());
            }
        };

    }

    // ///////////////////////////////////////////////////////////
    // 交易后冲正
    private static final class PostReversaling extends MPosState {

		private static final long serialVersionUID = 4222128089871647691L;

		protected PostReversaling(MPosTxnState state) {
            super(state);
        };

        protected void entry(MPosTxnContext context) {
            context._callback.onBizCode(TxnBizCode.POS_REVERSAL_ING);
            super.entry(context);
        };

        protected void onFail(MPosTxnContext context) {
            log("onFail");

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            txn.setBizNotice(TxnBizCode.POS_REVERSAL_FAIL);

            context.getState().exit(context);
            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        protected void onRetry(MPosTxnContext context) {
            context.getState().exit(context);
            log(String.format("onRetry:%d/%d", context.getRetryCount(), getRetryMaxTimes()));
            context.setState(MPosStates.postReversalingState);
            context.getState().entry(context);
        };

        /**
         * Even when the reversal succeeds, the transaction ends in Failed. It then reports
         * whatever notice was set earlier, since neither Trading.onReversal nor this handler sets
         * one.
         */
        protected void onSucc(MPosTxnContext context) {
            log("onSucc");

            context.getState().exit(context);
            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        protected void onReversal (MPosTxnContext context) {
            log("onReversal");

            context.getState().exit(context);

            MPosMainTxn txn = (MPosMainTxn) context.getMposTxn();
            txn.setBizNotice(TxnBizCode.POS_TRADE_FAILED);

            context.setState(MPosStates.failedState);
            context.getState().entry(context);
        };

        @Override
        protected int getRetryMaxTimes() {
            // Limits the post-trade reversal to two runs.
            return 2;
        };
    }

    // ///////////////////////////////////////////////////////////
    // 交易成功
    private static final class Success extends MPosState {

		private static final long serialVersionUID = -1603586161555344097L;

		protected Success(MPosTxnState state) {
            super(state);
        };

        /**
         * Terminal state: no processor runs and no transition follows. The response goes to the
         * callback if one is set.
         */
        protected void entry(MPosTxnContext context) {
            log("entry");

            TxnCallback callback = context._callback;
            if (callback != null) {
                MPosTxn txn = context.getMposTxn();
                callback.onResponse(txn.getResponse());
            }
        };
    }

    // ///////////////////////////////////////////////////////////
    // 交易失败
    private static final class Failed extends MPosState {

		private static final long serialVersionUID = 6242049355784426557L;

		protected Failed(MPosTxnState state) {
            super(state);
        }

        /**
         * Terminal state like Success, but it passes the recorded business notice along with the
         * response. The cast requires an MPosMainTxn.
         */
        protected void entry(MPosTxnContext context) {
            log("entry");

            TxnCallback callback = context._callback;
            if (callback != null) {
                MPosTxn txn = context.getMposTxn();
                callback.onResponseBizCode(txn.getResponse(), ((MPosMainTxn) txn).getBizNotice());
            }
        }
    }

    /**
     * Holds one shared instance per state. ROUND_ROBIN has no instance here.
     */
    public static class MPosStates {
        public static final MPosState initState = new Init(MPosTxnState.INIT);
        public static final MPosState deviceCheckingState = new DeviceChecking(MPosTxnState.DEVICE_CHECKING);
        public static final MPosState reversalCheckingState = new ReversalChecking(MPosTxnState.REVERSAL_CHECKING);
        public static final MPosState preReversalingState = new PreReversaling(MPosTxnState.PRE_REVERSALING);
        public static final MPosState swipingState = new Swiping(MPosTxnState.SWIPING);
        public static final MPosState waitPwdState = new WaitPwd(MPosTxnState.WAIT_PWD);
        public static final MPosState tradingState = new Trading(MPosTxnState.TRADING);
        public static final MPosState postReversalingState = new PostReversaling(MPosTxnState.POST_REVERSALING);
        public static final MPosState successState = new Success(MPosTxnState.SUCCESS);
        public static final MPosState failedState = new Failed(MPosTxnState.FAILED);
    }
}
