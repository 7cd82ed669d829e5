/*
 * An Application whose constructor and finish do nothing, whose two getters return null, and whose
 * execute always reports success by returning true.
 */
package com.ir.app.stdvm;

import com.ir.app.Application;
import com.ir.app.IVApplication;

public class ApplicationStdVM implements Application {

	public ApplicationStdVM(Object context, Object parms) throws Exception {
	}

	@Override
	public ClassLoader getJACClassLoader() {
		return null;
	}

	@Override
	public IVApplication getIVApplication() {
		return null;
	}

	@Override
	public boolean execute(Object context, Object parms) throws Exception {
		return true;
	}

	@Override
	public void finish(Object context) {
	}

}
