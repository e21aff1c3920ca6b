/*
 * Holds a fixed set of configuration values as one immutable record with no logic of its own. Each
 * property is a read-only constructor value, so an instance never changes after it is created, and
 * a changed setting needs a new instance, for example through the generated copy function. Most
 * values are integers, with a few doubles and strings among them.
 */
package com.qq.e.union.demo

/**
 * Every parameter is required and non-nullable, since none has a default or a nullable type, so
 * Kotlin callers must supply all of them and cannot pass null. Properties whose names are digit
 * strings must be written in backticks at each use, as in cfg.`100308`. As a data class, its
 * equals, hashCode and toString cover every property, and its componentN functions follow
 * declaration order. Reordering the parameters therefore changes what positional destructuring and
 * positional constructor calls bind to.
 */
data class Playcfg(val `100308`:Int,val `100416`:Int,val `101242`:Int,val `101270`:Int,
                   val `101302`:Int,val `101384`:Int,val `101482`:Int,val `101570`:Int,
                   val `101764`:Int,val `101964`:Int,val `101976`:Int,val `102172`:Int,val `102560`:Int,
                   val `102598`:Double,val `102604`:Int,val `102614`:Int,val `102638`:Int,val `102664`:Int,
                   val `102734`:Int,val `102738`:Int,val `102740`:Int,val `102742`:Int,val `102746`:Int,val `102752`:Int,
                   val `102754`:Int,val `102852`:Int,val `102936`:Int,val `102938`:Int,val `102986`:Int,val `103036`:Int,
                   val `103114`:Int,val `103116`:Int,val `103130`:Int,val `103134`:Int,val `103338`:Int,val `103370`:Int,
                   val `103398`:Int,val `103400`:Int,val `103452`:Int,val `103504`:Int,val `103768`:Int,val `103770`:Int,
                   val `103772`:Int,val `103774`:Int,val `103776`:Int,val `103890`:String,val `103892`:String,val `103894`:Int,
                   val `103896`:Int,val `103902`:Int,val `103904`:Int,val `103906`:Int,val `103908`:Int,val `103930`:Int,
                   val `104036`:Int,val `104044`:Int,val `104098`:Int,val `104110`:Int,val `104128`:Int,val `104180`:Int,
                   val `104526`:Int,val `104580`:Int,val `104582`:Int,val `104670`:Int,val `104784`:Int,val `104898`:Int,
                   val `104904`:String,val `104928`:Int,val `105196`:Int,val `105236`:Int,val `105282`:Int,val `105288`:Int,
                   val `105334`:Int,val `105340`:Int,val `105342`:Int,val `105344`:Int,val `105346`:Int,val `2036`:Int,
                   val `2037`:Int,val `80862`:Int,val `82119`:Int,val `90511`:Int,val `90611`:Int,val `91007`:Int,
                   val `91606`:String,val `92020`:String,val `92038`:Int,val `92048`:String,val `93159`:Int,
                   val `93188`:String,val `93190`:Int,val `93256`:String,val `93308`:Int,val `93506`:String,
                   val `94245`:Int,val `94261`:Int,val `94273`:Int,val `94274`:Int,val `94280`:String,val `94282`:Int,
                   val `94339`:Int,val `94421`:Int,val `94475`:Int,val `94476`:Int,val `94497`:Int,val `94500`:Int,val `94515`:Int,
                   val `94521`:Int,val `94522`:Int,val `94611`:Int,val `94650`:Int,val `94656`:Int,val `94701`:Int,
                   val `94703`:Int,val `94705`:Int,val `94707`:Int,val `94708`:Int,val `94714`:Int,val `94738`:Int,
                   val `94746`:Int,val `94810`:Int,val `94825`:Int,val `94826`:Int,val `94827`:Int,val `94976`:Int,
                   val `94977`:Int,val `94993`:Int,val `95004`:Int,val `95039`:Int,val `95046`:Int,val `95055`:Int,
                   val `95089`:Int,val `95156`:Int,val `95293`:Double,val `95294`:Int,val `95351`:Int,val `95541`:Int,
                   val `95543`:Int,val `95545`:Int,val `95549`:Int,val `95715`:Int,val `95925`:String,val adplaymode:Int,val adtype:Int,
                   val cimg2hidetime:Int,val dir:Int,val displayinterval:Int,val displaymode:Int,val h:Int,val hnum:Int,
                   val instancerpt:Int,val noping:Int,val ph:Int,val poll:String,val pollcommtime:Int,val pt:Int,
                   val pw:Int,val th:Int,val timingrpt:Int,val tw:Int,val w:Int,val wnum:Int)
