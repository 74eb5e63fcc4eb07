/*
 * Writes an RDD to the grid inside a Spring @Transactional method, then throws after the write has
 * been issued when the faresAndRules property throwExceptionDuring_saveToGridTransactional is
 * true. @Transactional takes effect only when the method is called through a Spring proxy of a
 * managed bean.
 */
package com.aa.rpt.faresAndRulesLinking

import java.lang.invoke.MethodHandles
import java.util.ResourceBundle

import org.apache.spark.api.java.JavaRDD
import org.insightedge.spark.implicits.basic._
import org.slf4j.LoggerFactory
import org.springframework.transaction.annotation.Transactional
import spire.ClassTag

class GridRddSaveToGridTransactional {

    private val logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass())
    logger.info("Completed initializing logger")

    val faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules")

    @Transactional
    def saveToGridTransactional[T: ClassTag](javaRDD: JavaRDD[T]): Unit = {
        javaRDD.rdd.saveToGrid()
        // toBoolean accepts only true or false in any case and throws IllegalArgumentException
        // otherwise; a missing key throws MissingResourceException.
        if (faresAndRulesProperties.getString("throwExceptionDuring_saveToGridTransactional").toBoolean) {
            logger.info("Now about to throw an exception")
            throw new Exception("Jordans exception to fail transaction")
        }
    }
}
