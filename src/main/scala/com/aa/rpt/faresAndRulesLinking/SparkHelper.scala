/*
 * Reads a text file as a JavaRDD of lines through SparkObjects' context.
 */
package com.aa.rpt.faresAndRulesLinking

import org.apache.spark.api.java.JavaRDD

class SparkHelper {

  def getRddOfStrings(filename: String): JavaRDD[String] = {
    SparkObjects.sparkContext.textFile(filename)
  }
}
