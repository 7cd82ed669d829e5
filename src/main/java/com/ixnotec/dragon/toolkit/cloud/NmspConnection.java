/*
 * Runs a cloud connection in one of two protocol modes chosen by config.compressed; the
 * constructor builds that mode's callbacks, manager and listener and sets the other mode's fields
 * to null. Manager callbacks run the small task classes at once, and those tasks post session ID
 * and connection state changes to mainThreadHandler. acquireResource lazily creates one shared
 * resource and holds a single resource listener until releaseResource clears it. release queues
 * teardown on the main thread and does it at most once, and in compressed mode the callbacks after
 * a shutdown also wait on the call log manager through reconnectRequested and readyForConnect.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.calllog.data.listener.CallLogDataListener;
import com.ixnotec.dragon.toolkit.oem.android.ExpansionAssetSource;
import com.ixnotec.dragon.toolkit.oem.android.Logger;
import com.ixnotec.dragon.toolkit.oem.api.OemContext;
import com.ixnotec.dragon.toolkit.oem.api.OemHandler;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.ByteUtils;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

final class NmspConnection extends CloudServicesBase {

	/* connection state */
	String sessionId;
	/**
	 * True only when the active mode's manager was created, and cleared by the first release;
	 * createTask, isReady, getSessionId and release all key off it.
	 */
	private boolean initialized;
	private boolean callLogEnabled = true;
	/**
	 * Exists only in compressed mode and is null otherwise, so release and callers of
	 * getCallLogManager must allow for null.
	 */
	private final CallLogManager callLogManager;
	CallLogDataListener callLogListener;

	/* callbacks */
	CloudServices.ConnectionCallback connectedCallback = null;
	/**
	 * Both callbacks are invoked by NotifyListenersTask, the disconnected one first, then the
	 * connected one.
	 */
	CloudServices.ConnectionCallback disconnectedCallback = null;

	final RecognitionParams config;
	/**
	 * For each nmsp/nmas pair below, the constructor fills only the field of the active mode and
	 * sets the other to null; the manager can also be null when its creation failed.
	 */
	private final com.ixnotec.a.a.a.b.c.a.c nmspCallbacks;
	private final com.ixnotec.a.b.a.b.c.a.c nmasCallbacks;
	private final com.ixnotec.a.a.a.b.c.a.a nmspManager;
	private final com.ixnotec.a.b.a.b.c.a.a nmasManager;
	/**
	 * Created lazily by acquireResource and reused by later acquisitions; release destroys it and
	 * sets it back to null.
	 */
	private com.ixnotec.a.a.a.b.c.c.c nmspResource;
	private com.ixnotec.a.b.a.b.c.c.c nmasResource;
	private final com.ixnotec.a.a.a.b.c.c.e nmspListener;
	private final com.ixnotec.a.b.a.b.c.c.e nmasListener;

	/**
	 * The current resource holder's listener, set by acquireResource and cleared by
	 * releaseResource; the shared listener forwards info and status events to it.
	 */
	private com.ixnotec.a.a.a.b.c.c.e nmspResourceListener;
	private com.ixnotec.a.b.a.b.c.c.e nmasResourceListener;

	/* notified of errors reported asynchronously by the server */
	private final CloudServices.ErrorListener sessionErrorListener;

	private OemContext appContext;

	/**
	 * Set on the main thread when a shutdown completes; the call log manager's completion listener
	 * posts the listener notification only when this is set.
	 */
	boolean reconnectRequested = false;
	/**
	 * Starts true and is set true again when the call log manager completes; in compressed mode
	 * ShutdownCompletedTask notifies listeners directly only while it is true.
	 */
	boolean readyForConnect = true;

	/**
	 * DISCONNECTED at construction, CONNECTED once SessionConnectedTask runs and DISCONNECTED
	 * again after DisconnectedTask; both later writes are posted to the main thread.
	 */
	CloudServices.ConnectionState connectionState;


	NmspConnection(OemContext appContext, NmspOptions options, CloudServices.ResourceFactory resourceFactory,
			boolean recordCalllog, CloudServices.ErrorListener sessionErrorListener, OemHandler mainThreadHandler) {
		super(mainThreadHandler);
		Preconditions.checkNotNull("appContext", appContext);
		Preconditions.checkNotNull("config", options);

		// Built before anything else because createNmspCallbacks, createNmspManager and
		// createNmasListener all branch on config.compressed.
		this.config = new RecognitionParams(appContext.getContext(),
				options.language,
				options.url,
				options.sampleRate,
				options.port,
				options.channelCount,
				options.timeout,
				options.retries,
				options.encoding,
				options.cookie,
				options.config,
				options.ttsFormat,
				options.locale,
				options.phrases,
				options.compressed);

		// Callbacks are assigned before the manager is created because createNmspManager passes
		// the active mode's callbacks field to the manager factory; reversing the order would hand
		// it null.
		if (!config.compressed) {
			this.nmspCallbacks = (com.ixnotec.a.a.a.b.c.a.c) createNmspCallbacks();
			this.nmasCallbacks = null;
			this.nmspManager = (com.ixnotec.a.a.a.b.c.a.a) createNmspManager();
			this.nmasManager = null;
			this.callLogManager = null;
			this.nmspListener = (com.ixnotec.a.a.a.b.c.c.e) createNmasListener();
			this.nmasListener = null;
		} else {
			this.nmspCallbacks = null;
			this.nmasCallbacks = (com.ixnotec.a.b.a.b.c.a.c) createNmspCallbacks();
			// Only compressed mode keeps a call log manager, which gets the connection's timeout,
			// service address, encoding, cookie, name and codec plus the app's log directory,
			// format and limit.
			this.callLogManager = new CallLogManager(config.timeout, config.serviceUrl, config.servicePort, config.encoding, config.cookie,
					config.getName(), config.recognitionCodec,
					resourceFactory,
					recordCalllog,
					new ExpansionAssetSource(appContext.getContext(), "as"),
					options.logDirectory,
					options.logFormat,
					options.logLimit,
					appContext.getContext(),
					this.mainThreadHandler,
					new CallLogManager.Listener() {
						@Override
						public final void onCompleted() {
							// Completion marks the connection ready; if ShutdownCompletedTask
							// already ran, this is where the deferred listener notification is
							// posted.
							readyForConnect = true;
							if (reconnectRequested) {
								NmspConnection.this.mainThreadHandler.post(new NotifyListenersTask(NmspConnection.this));
							}
						}
					});
			this.nmspManager = null;
			this.nmasManager = (com.ixnotec.a.b.a.b.c.a.a) createNmspManager();
			this.nmspListener = null;
			this.nmasListener = (com.ixnotec.a.b.a.b.c.c.e) createNmasListener();
		}
		this.nmspResourceListener = null;
		this.nmasResourceListener = null;
		this.sessionErrorListener = sessionErrorListener;
		this.appContext = appContext;
		this.connectionState = CloudServices.ConnectionState.DISCONNECTED;

		// createNmspManager returns null on any Throwable. In that case createTask always returns
		// null, isReady is false and release skips teardown.
		Object manager = !config.compressed ? nmspManager : nmasManager;
		if (manager == null) {
			this.initialized = false;
		} else {
			this.initialized = true;
		}
	}

	/**
	 * Returns a callback object of the active mode's type; both variants route each event to the
	 * same task class and run it at once on the calling thread, leaving any main-thread work to
	 * the task.
	 */
	private Object createNmspCallbacks() {
		if (!config.compressed) {
			return new com.ixnotec.a.a.a.b.c.a.c() {
				@Override
				public void a() {
					new ShutdownCompletedTask(NmspConnection.this).run();
				}

				@Override
				public void a(final String sessionId, final com.ixnotec.a.a.a.b.c.a.d session) {
					new SessionConnectedTask(NmspConnection.this, sessionId).run();
				}

				@Override
				public void a(final byte log[], final List markers) {
					new CallLogDataTask(NmspConnection.this, log, markers).run();
				}

				@Override
				public void a(final com.ixnotec.a.a.a.b.c.a.d session, final short arg) {
					new ConnectFailedTask(NmspConnection.this, arg).run();
				}

				@Override
				public void b(final com.ixnotec.a.a.a.b.c.a.d session, final short arg) {
					new DisconnectedTask(NmspConnection.this, arg).run();
				}
			};
		}
		return new com.ixnotec.a.b.a.b.c.a.c() {
			@Override
			public void a() {
				new ShutdownCompletedTask(NmspConnection.this).run();
			}
			@Override
			public void a(final String sessionId, final com.ixnotec.a.b.a.b.c.a.d session) {
				new SessionConnectedTask(NmspConnection.this, sessionId).run();
			}
			@Override
			public void a(final byte log[], final List markers) {
				new CallLogDataTask(NmspConnection.this, log, markers).run();
			}
			@Override
			public void a(final com.ixnotec.a.b.a.b.c.a.d session, final short arg) {
				new ConnectFailedTask(NmspConnection.this, arg).run();
			}
			@Override
			public void b(final com.ixnotec.a.b.a.b.c.a.d session, final short arg) {
				new DisconnectedTask(NmspConnection.this, arg).run();
			}
		};
	}

	/**
	 * Flattens every non-null key and value of each phrase parameter into a Vector of the mode's
	 * parameter type, then calls that mode's manager factory. A parameter holding "A" with a value
	 * and "B" with null adds one entry, for "A". Null phrases pass a null Vector, and any
	 * Throwable is logged and yields null.
	 */
	private Object createNmspManager() {
		try {
			final List<NmspParam> phrases = config.phrases;
			Vector nmasPhrases = null;
			Vector nmspPhrases = null;
			if (phrases != null) {
				if (!config.compressed) {
					nmspPhrases = new Vector();
				} else {
					nmasPhrases = new Vector();
				}
				for(final NmspParam param : phrases) {
					// Load all parameters from the NmspParam objects
					for(final Enumeration<String> e = param.getKeys(); e.hasMoreElements();) {
						final String key = e.nextElement();
						if (key != null) {
							final Object val = param.getValue(key);
							if (val != null) {
								if (!config.compressed) {
									nmspPhrases.add(new com.ixnotec.a.a.a.b.b.c(key,val,com.ixnotec.a.a.a.b.b.c.a.a));
								} else {
									nmasPhrases.add(new com.ixnotec.a.b.a.b.b.c(key,val,com.ixnotec.a.b.a.b.b.c.a.a));
								}
							}

							//check and load the enablement of calllog from app provided config data
							if(key.equals("Calllog_Disable")) {
								// The value must be a byte array. A null or non-byte value throws,
								// and the catch then returns a null manager. Only the exact text
								// "TRUE" turns the call log off.
								final String dataStr = new String((byte[])param.getValue(key), "UTF-8");
								if(dataStr.equals("TRUE")) {
									callLogEnabled = false;
								}
							}
						}
					}
				}

			}
			// Only the uncompressed factory also receives the retry count and the configuration
			// name.
			if (!config.compressed) {
				return com.ixnotec.a.a.a.b.c.a.b.a(
						config.url,
						config.port,
						config.timeout,
						config.retries,
						config.getName(),
						(com.ixnotec.a.a.a.a.a.a.a_2)config.getInputCodec(),
						(com.ixnotec.a.a.a.a.a.a.a_2)config.getOutputCodec(),
						nmspPhrases,
						nmspCallbacks);
			}
			return com.ixnotec.a.b.a.b.c.a.b.a(
					config.url,
					config.port,
					config.timeout,
					(com.ixnotec.a.b.a.a.a.a.a_2)config.getInputCodec(),
					(com.ixnotec.a.b.a.a.a.a.a_2)config.getOutputCodec(),
					nmasPhrases,
					nmasCallbacks);
		} catch (Throwable t) {
			Logger.error(this, "Unable to create NMSP manager", t);
			return null;
		}
	}

	/**
	 * Builds the shared resource listener for the active mode: string and status events go to
	 * whichever resource listener is registered at that moment and are dropped when none is, while
	 * connection-change events are ignored.
	 */
	private Object createNmasListener() {
		if (!config.compressed) {
			return new com.ixnotec.a.a.a.b.c.c.e() {
				@Override
				public void b(final short handle, final Vector connections,final long originalChangeListId) {
				}

				@Override
				public void a(final short handle,final Vector connections, final long originalChangeListId) {
				}

				@Override
				public void a(final String info) {
					if(nmspResourceListener != null) {
						nmspResourceListener.a(info);
					}
				}

				@Override
				public void b(final short newConnectCount) {
				}

				@Override
				public void a(final short status) {
					if(nmspResourceListener != null) {
						nmspResourceListener.a(status);
					}
				}

				@Override
				public void b(final short handle, final short status, final long originalChangeListId)  {}
				@Override
				public void a(final short handle, final short status, final long originalChangeListId) {}
			};
		}
		return new com.ixnotec.a.b.a.b.c.c.e() {
			@Override
			public boolean a(final int requestId, final int status, com.ixnotec.a.b.a.b.a.b.b.e result) {
				Logger.debug(NmspConnection.this, "receiveMdsMessageStatus(" + requestId + ", " + status + ", " + result + ")");
				// only request 604 reports its status to the error listener
				switch(requestId) {
				case 604:
					// The error is delivered on the main thread, and a null result reaches onError
					// as null instead of going through ErrorMapper.
					mainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							sessionErrorListener.onError(status, result == null ? null : ErrorMapper.map(result));
						}
					});
					break;
				}
				// Every request ID returns true, handled or not.
				return true;
			}
			@Override
			public void a(final int sendRequestResult, final int requestStatus) {
				Preconditions.check(this, false, "NMASResourceListener.sendMdsMessageStatus() should NEVER be triggered here!!!");
			}
			@Override
			public void b(final short handle, final Vector connections,final long originalChangeListId) {
			}

			@Override
			public void a(final short handle,final Vector connections, final long originalChangeListId) {
			}

			@Override
			public void a(final String info) {
				if(nmasResourceListener != null) {
					nmasResourceListener.a(info);
				}
			}

			@Override
			public void b(final short newConnectCount) {
			}

			@Override
			public void a(final short status) {
				if(nmasResourceListener != null) {
					nmasResourceListener.a(status);
				}
			}

			@Override
			public void b(final short handle, final short status, final long originalChangeListId)  {}
			@Override
			public void a(final short handle, final short status, final long originalChangeListId) {}
		};
	}

	/**
	 * Returns null if manager creation failed or after release, so callers must handle null.
	 */
	@Override
	protected NmspSession createTask(final SessionTarget target) {
		// Make sure we are at the right state to create the session task
		if (initialized) {
			return new NmspSessionImpl(this, config, target);
		}
		return null;
	}


	/**
	 * Lazily creates the single shared resource with a Disable_Bluetooth property of "TRUE", then
	 * registers the caller's listener; the check fails if the previous holder has not called
	 * releaseResource, so each acquisition must be paired with it. In compressed mode the
	 * request's endpoint and access token are used only when the resource is first created.
	 */
	@Override
	Object acquireResource(ResourceRequest r, Object resourceListener) {
		if (!config.compressed) {
			// create the resource if necessary
			if(nmspResource == null) {
				final Vector properties = new Vector();
				final com.ixnotec.a.a.a.b.b.c p = new com.ixnotec.a.a.a.b.b.c("Disable_Bluetooth",
						ByteUtils.toBytes("TRUE"),
						com.ixnotec.a.a.a.b.b.c.a.a);
				properties.add(p);

				nmspResource = com.ixnotec.a.a.a.b.c.c.d.a(nmspManager, nmspListener, properties, config.language);
			}
		} else {
			// create the resource if necessary
			if(nmasResource == null) {
				final Vector properties = new Vector();
				final com.ixnotec.a.b.a.b.b.c p = new com.ixnotec.a.b.a.b.b.c("Disable_Bluetooth",
						ByteUtils.toBytes("TRUE"),
						com.ixnotec.a.b.a.b.b.c.a.a);
				properties.add(p);

				nmasResource = com.ixnotec.a.b.a.b.c.c.d.a(nmasManager, nmasListener, properties, config.language, r.endpoint, "Authorization jwt-bearer " +r.accessToken);
			}
		}

		// register the resource listener
		if (!config.compressed) {
			Preconditions.check(this, null == nmspResourceListener, "the singleton nmsp resource is not yet released by the previous acquisition!!!");
			this.nmspResourceListener = (com.ixnotec.a.a.a.b.c.c.e) resourceListener;
			return nmspResource;
		}
		Preconditions.check(this, null == nmasResourceListener, "the singleton nmsp resource is not yet released by the previous acquisition!!!");
		this.nmasResourceListener = (com.ixnotec.a.b.a.b.c.c.e) resourceListener;
		return nmasResource;
	}

	@Override
	protected boolean isReady() {
		return initialized;
	}

	/**
	 * Teardown is posted with postAtFront to the main-thread handler, so it runs on the same
	 * thread as the state changes posted by the task classes.
	 */
	@Override
	public void release() {
		mainThreadHandler.postAtFront(new Runnable() {
			@Override
			public void run() {
				NmspConnection.super.release();

				// count down the call log manager and notify its listener once it reaches zero
				if (callLogManager != null) {
					final CallLogManager manager = callLogManager;
					if (!manager.finished) {
						// Each release decrements once; a count of 1 drops to 0 here, finished is
						// set and the listener runs once, and finished then stops further
						// decrements.
						manager.pendingCount--;
						if (manager.pendingCount == 0) {
							manager.finished = true;
							if (manager.listener != null) {
								manager.listener.onCompleted();
							}
						}
					}
				}

				// destroy the resource object
				if (initialized) {
					if (!config.compressed) {
						if(nmspResource != null) {
							try {
								// Destroy errors of the mode's exception type are ignored, so the
								// reference is still cleared and the manager still shut down.
								nmspResource.a(0);
							} catch (final com.ixnotec.a.a.a.b.c.a.e e) {
								// ignore
							}
							nmspResource = null;
						}
						nmspManager.a_();
					} else {
						if(nmasResource != null) {
							try {
								nmasResource.a(0);
							} catch (final com.ixnotec.a.b.a.b.c.a.e e) {
								// ignore
							}
							nmasResource = null;
						}
						nmasManager.b_();
					}
					// Cleared so a second release does not destroy or shut down again.
					initialized = false;
				}
			}
		});

	}

	/**
	 * Returns the ID stored by SessionConnectedTask, but null when the manager was never created
	 * or after release, even if an ID was stored.
	 */
	@Override
	public String getSessionId() {
		return initialized ? sessionId : null;
	}


	@Override
	CallLogManager getCallLogManager() {
		return callLogManager;
	}


	/**
	 * Clears only the holder's listener; the shared resource stays alive for the next
	 * acquireResource until release destroys it.
	 */
	@Override
	void releaseResource() {
		if (!config.compressed) {
			nmspResourceListener = null;
		} else {
			nmasResourceListener = null;
		}
	}
}
