package com.ixnotec.dragon.toolkit.cloud;

/**
 * The work of one transaction, that its task runner runs once the transaction's turn comes.
 */
interface ProgressiveTask extends Runnable {
}
