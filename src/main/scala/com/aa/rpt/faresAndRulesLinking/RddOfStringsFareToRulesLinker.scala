package com.aa.rpt.faresAndRulesLinking

import java.time.LocalDate

import com.aa.rpt.faresAndRules.{InternationalFare, InternationalFareAndRules, Record1, Record2, Record3}
import org.apache.spark.api.java.{JavaRDD, JavaSparkContext}
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.SparkSession

import scala.collection.JavaConverters._

/**
 * Links the fares of one international or domestic indicator to their Record 1, Record 2s and
 * Record 3s. The rules input holds the lines of all three record types.
 */
class RddOfStringsFareToRulesLinker(fares: JavaRDD[String], rules: JavaRDD[String], internationalOrDomesticIndicator: Char,
                                    sparkSession: SparkSession, sparkContext: JavaSparkContext) {

  /** The date of the last link, from which the advance purchase travel dates count. */
  private var linkDate: LocalDate = _

  def getFareRdd: JavaRDD[InternationalFare] = {
    val indicator = internationalOrDomesticIndicator.toString
    lines(fares, "F").map(InternationalFare.parse).filter(_.internationalOrDomesticIndicator == indicator).toJavaRDD()
  }

  def getRecord1Rdd: JavaRDD[Record1] = lines(rules, "1").map(Record1.parse).toJavaRDD()

  def getRecord2Rdd: JavaRDD[Record2] = lines(rules, "2").map(Record2.parse).toJavaRDD()

  def getRecord3Rdd: JavaRDD[Record3] = lines(rules, "3").map(Record3.parse).toJavaRDD()

  /**
   * Each fare effective on the link date with the Record 1 of its carrier, rule and fare class
   * effective that day, and the Record 2s of its carrier and rule effective that day with the
   * Record 3 of each one's category and table number. A fare without a Record 1 is not linked.
   */
  def link(linkDate: LocalDate): JavaRDD[InternationalFareAndRules] = {
    this.linkDate = linkDate
    val date = linkDate.toString
    val effective = (effectiveDate: String, discontinueDate: String) => effectiveDate <= date && date <= discontinueDate
    val record1s = getRecord1Rdd.rdd.filter(r => effective(r.effectiveDate, r.discontinueDate)).keyBy(r => (r.carrier, r.rule, r.fareClass))
    val record3s = getRecord3Rdd.rdd.keyBy(r => (r.category, r.tableNo))
    val record2sByRule = getRecord2Rdd.rdd.filter(r => effective(r.effectiveDate, r.discontinueDate))
      .keyBy(r => (r.category, r.tableNo)).leftOuterJoin(record3s)
      .map { case (_, (record2, record3)) => ((record2.carrier, record2.rule), (record2, record3)) }
      .groupByKey()
    getFareRdd.rdd.filter(f => effective(f.effectiveDate, f.discontinueDate))
      .keyBy(f => (f.carrier, f.rule, f.fareClass)).join(record1s)
      .map { case (_, (fare, record1)) => ((fare.carrier, fare.rule), (fare, record1)) }
      .leftOuterJoin(record2sByRule)
      .map { case (_, ((fare, record1), rules)) =>
        val record2sAndRecord3s = rules.toSeq.flatten
        InternationalFareAndRules(fare, record1, new java.util.ArrayList(record2sAndRecord3s.map(_._1).asJava),
          new java.util.ArrayList(record2sAndRecord3s.flatMap(_._2).asJava), null, null)
      }.toJavaRDD()
  }

  /**
   * For each linked fare and each number of days from the link date that is at least the fare's
   * advance purchase days (its category 5 Record 3, else 0), the line
   * origin,destination,travelDate,carrier,fareClass,amount,currency.
   */
  def doAPLocationAndPerTravelDateRange(linked: JavaRDD[InternationalFareAndRules], days: java.util.List[Integer]): JavaRDD[String] = {
    val start = linkDate
    val numbersOfDays = days.asScala.map(_.intValue).toList
    linked.rdd.flatMap { fareAndRules =>
      val fare = fareAndRules.fare
      val advancePurchaseDays = (0 +: fareAndRules.record3s.asScala.filter(_.category == "5").map(_.value.toInt)).max
      numbersOfDays.filter(_ >= advancePurchaseDays).map(n =>
        Seq(fare.origin, fare.destination, start.plusDays(n), fare.carrier, fare.fareClass, fare.amount, fare.currency).mkString(","))
    }.toJavaRDD()
  }

  private def lines(input: JavaRDD[String], recordType: String): RDD[String] = input.rdd.filter(_.split(",")(0) == recordType)
}
