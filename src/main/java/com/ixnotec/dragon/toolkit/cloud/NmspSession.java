package com.ixnotec.dragon.toolkit.cloud;

/**
 * The task of a transaction on an NMSP connection: its recognition request and the answers to it.
 */
interface NmspSession extends ProgressiveTask {
}
