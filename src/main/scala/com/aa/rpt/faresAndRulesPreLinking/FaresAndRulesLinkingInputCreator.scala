package com.aa.rpt.faresAndRulesPreLinking

import org.apache.spark.api.java.JavaRDD
import org.apache.spark.rdd.RDD

/**
 * Merges a previous load of fares and rules with the current one: a current line replaces the
 * previous line of the same record type and key, all other lines of both loads are kept, and
 * header lines are dropped.
 */
class FaresAndRulesLinkingInputCreator(previousFares: JavaRDD[String], previousRules: JavaRDD[String],
                                       fares: JavaRDD[String], rules: JavaRDD[String]) {

  def createFaresInput(): JavaRDD[String] = merge(previousFares, fares, "F", 6)

  def createRecord1Input(): JavaRDD[String] = merge(previousRules, rules, "1", 4)

  def createRecord2Input(): JavaRDD[String] = merge(previousRules, rules, "2", 4)

  def createRecord3Input(): JavaRDD[String] = merge(previousRules, rules, "3", 3)

  def createRecord2FootnoteInput(): JavaRDD[String] = merge(previousRules, rules, "2F", 4)

  def createRecord3Cat14Input(): JavaRDD[String] = createRecord3Input().filter(_.split(",")(1) == "14")

  def getSubHeader: String = fares.rdd.filter(_.startsWith("HDR,")).take(1).headOption.getOrElse("")

  /** The lines of one record type keyed by their first keyFields fields, the type included. */
  private def merge(previous: JavaRDD[String], current: JavaRDD[String], recordType: String, keyFields: Int): JavaRDD[String] = {
    def keyed(lines: JavaRDD[String]): RDD[(String, String)] =
      lines.rdd.filter(_.split(",")(0) == recordType).keyBy(_.split(",", -1).take(keyFields).mkString(","))
    val currentLines = keyed(current)
    keyed(previous).subtractByKey(currentLines).union(currentLines).values.toJavaRDD()
  }
}
