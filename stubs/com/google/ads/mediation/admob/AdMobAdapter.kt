// Stand-in for AdMob's mediation adapter class, which no registry here serves: it only names
// whose network extras an AdRequest carries.
package com.google.ads.mediation.admob

class AdMobAdapter
