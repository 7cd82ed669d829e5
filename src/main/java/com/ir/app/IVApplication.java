package com.ir.app;

/**
 * The protected part of an Application, which an Application hands out when it has one.
 */
public interface IVApplication {
}
