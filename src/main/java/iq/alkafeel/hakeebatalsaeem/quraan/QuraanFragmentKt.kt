package iq.alkafeel.hakeebatalsaeem.quraan

val quraanItemsNames: List<String> = listOf(
    " الختمة القرآنية المرتلة",
    "القرآن الكريم و العترة",
    "تدبرات قرآنية"
)
