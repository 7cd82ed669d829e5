package com.ralrevex.m4w.core.viewmodel;

/**
 * The successor of IViewModelFactory that the app module hands out; the m4w screens take their
 * calls from IViewModelFactory still, so it declares no request yet.
 */
public interface ICallFactory {
}
